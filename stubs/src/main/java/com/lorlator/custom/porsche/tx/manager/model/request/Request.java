// Stand-in for the customer's certification request (com.lorlator.custom.porsche.tx.manager.model.request), which
// no registry serves: a request and how it ended.
package com.lorlator.custom.porsche.tx.manager.model.request;

public class Request {

	private final Result result;

	public Request(Result result) {
		this.result = result;
	}

	public Result getResult() {
		return result;
	}

	/** How a request ended. */
	public static class Result {

		private final boolean success;

		public Result(boolean success) {
			this.success = success;
		}

		public boolean isSuccess() {
			return success;
		}
	}
}
