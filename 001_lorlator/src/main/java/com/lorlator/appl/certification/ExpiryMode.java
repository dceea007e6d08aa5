package com.lorlator.appl.certification;

/** How an awarded certification expires: never, on a fixed date, or a period after it was awarded. */
public enum ExpiryMode {
	NEVER("N", "label.expiry.never"), FIXED_EXPIRE_DATE("F", "label.expiry.fixed"), VALID_PERIOD("P", "label.expiry.period");

	private final String value;

	private final String labelKey;

	ExpiryMode(String value, String labelKey) {
		this.value = value;
		this.labelKey = labelKey;
	}

	/** The form value of the mode. */
	public String getValue() {
		return value;
	}

	public String getLabelKey() {
		return labelKey;
	}
}
