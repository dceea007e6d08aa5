/*
 * Each sharing choice pairs a one-letter value, N or P, with the bundle key of its label.
 */
package com.lorlator.appl.certification;

/** With whom a certification is shared. */
public enum OptionValue {
	NONE("N", "label.share.none"), PUBLIC("P", "label.share.public");

	private final String value;

	private final String labelKey;

	OptionValue(String value, String labelKey) {
		this.value = value;
		this.labelKey = labelKey;
	}

	public String getValue() {
		return value;
	}

	public String getLabelKey() {
		return labelKey;
	}
}
