package com.lorlator.appl.exam;

/**
 * The signature that a test form asks for, kept as the code that is stored with it.
 */
public final class Signature {

	private final String code;

	private Signature(String code) {
		this.code = code;
	}

	public static Signature fromCode(String code) {
		return new Signature(code);
	}

	public String getCode() {
		return code;
	}
}
