package com.lorlator.appl;

/** Who may reach a course's wiki space. */
public enum EnrollmentMode {
	ENROLLED_USERS_ONLY("E"), CONFLUENCE_USERS_ONLY("C"), PUBLIC("P");

	private final String value;

	EnrollmentMode(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
