package com.lorlator.custom.huthwaite;

/** The customer's code of a pool name: the name without surrounding blanks. */
public final class CustomCode {

	private final String code;

	private CustomCode(String code) {
		this.code = code;
	}

	public static CustomCode of(String name) {
		return new CustomCode(name == null ? null : name.trim());
	}

	public String getCode() {
		return code;
	}
}
