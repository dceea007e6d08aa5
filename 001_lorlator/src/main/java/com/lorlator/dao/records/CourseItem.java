package com.lorlator.dao.records;

/**
 * One scored item of a user's course: its code, level and whether it earned full credit.
 */
public class CourseItem {
	private final String code;
	private final CourseLevel level;
	private final boolean fullCredit;

	public CourseItem(String code, CourseLevel level, boolean fullCredit) {
		this.code = code;
		this.level = level;
		this.fullCredit = fullCredit;
	}

	public String getCode() {
		return code;
	}

	public CourseLevel getLevel() {
		return level;
	}

	public boolean isFullCredit() {
		return fullCredit;
	}
}
