package com.lorlator.tx.course;

import com.lorlator.appl.course.CourseStatus;

/**
 * When a course counts as completed, and the most that a percentage of completion may show.
 */
public final class CompletionRules {

	public static final double MAX_PERCENT = 100.0;

	private CompletionRules() {
	}

	public static boolean isCompleted(CourseStatus status) {
		return CourseStatus.isCompleted(status);
	}

	/** Whether the record of the course counts as completed under the criteria; with none, by its own status. */
	public static boolean isCompleted(com.lorlator.appl.language.LanguageBundleManager bundleManager, com.lorlator.appl.CourseOffering course,
			com.lorlator.appl.transcript.TranscriptRecord2 record, Object criteria) {
		return isCompleted(record.getStatus());
	}
}
