package com.lorlator.servlet;

/**
 * A header of an HTTP answer.
 */
public final class ResponseHeader {

	private final String name;

	private final String value;

	private ResponseHeader(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/** The Allow header: the methods the resource takes. */
	public static ResponseHeader allow(String methods) {
		return new ResponseHeader("Allow", methods);
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
