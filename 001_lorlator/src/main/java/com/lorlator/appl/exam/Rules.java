package com.lorlator.appl.exam;

/**
 * The scoring rules of an exam, kept as the text that is stored with it.
 */
public final class Rules {

	private final String value;

	public Rules(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value == null ? "" : value;
	}
}
