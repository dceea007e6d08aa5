package com.lorlator.appl.certification;

/** When the holders of a certification that expires a period after award are told of the expiry. */
public enum ValidityOption {
	NONE("0", "label.notify.none"), ON_EXPIRY("1", "label.notify.onExpiry"), BEFORE_EXPIRY("2", "label.notify.beforeExpiry");

	private final String value;

	private final String labelKey;

	ValidityOption(String value, String labelKey) {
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
