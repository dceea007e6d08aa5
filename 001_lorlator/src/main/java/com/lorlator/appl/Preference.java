package com.lorlator.appl;

/**
 * One of a user's saved report options: its key and value.
 */
public class Preference {

	private final String key;

	private final String value;

	public Preference(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
