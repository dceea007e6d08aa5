package com.lorlator.skill.model;

/** Which completions of a job profile's learning count: any, or only the effective ones. */
public enum AssignmentStatus {
	ANY("A"), EFFECTIVE("E");

	private final String code;

	AssignmentStatus(String code) {
		this.code = code;
	}

	/** The code stored in the database. */
	public String getCode() {
		return code;
	}
}
