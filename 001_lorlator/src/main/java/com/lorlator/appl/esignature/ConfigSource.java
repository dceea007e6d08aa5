package com.lorlator.appl.esignature;

/** Where an organization's e-signature setting takes its value from, as the form sends and the settings store it. */
public enum ConfigSource {
	INHERITED(SettingValue.INHERITED.value()), DISABLED("disabled");

	private final String value;

	ConfigSource(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
