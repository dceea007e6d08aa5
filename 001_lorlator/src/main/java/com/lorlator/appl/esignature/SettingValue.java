package com.lorlator.appl.esignature;

/**
 * Stored values of an e-signature setting that carry a meaning of their own.
 */
public enum SettingValue {
	/** The setting takes the value of the level above. */
	INHERITED("inherited");

	private final String value;

	SettingValue(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
