package com.lorlator.appl.enrollment.model;

/**
 * Which of a learner's courses the attendance calendar lists: the assigned ones, or every course.
 */
public enum RecordSource {
	ASSIGNED,
	ALL;

	/** The message key of the source's label. */
	public String getLabelKey() {
		return "attendance.source." + name().toLowerCase(java.util.Locale.ROOT);
	}
}
