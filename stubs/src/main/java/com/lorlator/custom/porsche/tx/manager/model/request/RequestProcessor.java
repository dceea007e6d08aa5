// Stand-in for the customer's certification request processor
// (com.lorlator.custom.porsche.tx.manager.model.request), which no registry serves. The customer's certification
// manager is not part of this program: no request succeeds.
package com.lorlator.custom.porsche.tx.manager.model.request;

import com.lorlator.custom.porsche.tx.manager.model.CertificationOption;

public final class RequestProcessor {

	private RequestProcessor() {
	}

	/** Runs the request for the option; it does not succeed here. */
	public static Request process(RequestBuilder builder, CertificationOption option) {
		return new Request(new Request.Result(false));
	}
}
