package com.lorlator.appl.exam;

/**
 * Further options of an exam, kept as the text that is stored with it.
 */
public final class Extras {

	private final String value;

	public Extras(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value == null ? "" : value;
	}
}
