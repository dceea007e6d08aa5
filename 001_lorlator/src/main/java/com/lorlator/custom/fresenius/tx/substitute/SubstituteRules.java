package com.lorlator.custom.fresenius.tx.substitute;

import com.lorlator.appl.course.CourseStatus;

/**
 * Which course statuses a substitute course can stand in for.
 */
public final class SubstituteRules {

	private SubstituteRules() {
	}

	/** Whether a substitute can complete a course in the status: one that is neither finished nor closed. */
	public static boolean isSubstitutable(CourseStatus status) {
		return !CourseStatus.isFinal(status) && !CourseStatus.isClosed(status);
	}
}
