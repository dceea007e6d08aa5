package com.lorlator.appl;

/** Whether a course's discussion is a forum or a forum category. */
public enum ForumType {
	FORUM("F"), FORUM_CATEGORY("C");

	private final String value;

	ForumType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
