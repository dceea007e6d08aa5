package com.lorlator.view.report2;

/**
 * Where a learner stands with a course in the enrollment report.
 */
public enum CourseReportStatus {
	COMPLETED, OVERDUE, DUE_SOON, IN_PROGRESS
}
