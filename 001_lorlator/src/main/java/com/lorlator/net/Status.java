package com.lorlator.net;

/**
 * HTTP status codes that the transactions answer with.
 */
public enum Status {
	METHOD_NOT_ALLOWED(405);

	private final int code;

	Status(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
