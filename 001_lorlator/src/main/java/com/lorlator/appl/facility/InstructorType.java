package com.lorlator.appl.facility;

/** Who instructs a session: not chosen, someone of the site, or someone from outside. */
public enum InstructorType {
	UNKNOWN("", ""), INTERNAL("I", "label.instructor.internal"), EXTERNAL("E", "label.instructor.external");

	private final String value;

	private final String labelKey;

	InstructorType(String value, String labelKey) {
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
