package com.lorlator.appl.esignature;

/** How an organization signs: INHERIT takes the signature mode of the level above. */
public enum SignaturePolicy {
	INHERIT(SettingValue.INHERITED.value());

	private final String value;

	SignaturePolicy(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
