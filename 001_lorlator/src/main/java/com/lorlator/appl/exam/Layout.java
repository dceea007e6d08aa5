package com.lorlator.appl.exam;

/**
 * How a test form lays out its pages, kept as the code that is stored with it.
 */
public final class Layout {

	private final String code;

	private Layout(String code) {
		this.code = code;
	}

	public static Layout fromCode(String code) {
		return new Layout(code);
	}

	public String getCode() {
		return code;
	}
}
