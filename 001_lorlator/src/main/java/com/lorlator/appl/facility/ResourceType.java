package com.lorlator.appl.facility;

/** The kinds of places and things a session is held with. */
public enum ResourceType {
	ROOM("R", "label.resource.room"), EQUIPMENT("E", "label.resource.equipment");

	private final String value;

	private final String labelKey;

	ResourceType(String value, String labelKey) {
		this.value = value;
		this.labelKey = labelKey;
	}

	public String getValue() {
		return value;
	}

	/** The same as {@link #getValue()}. */
	public String getCode() {
		return value;
	}

	public String getLabelKey() {
		return labelKey;
	}
}
