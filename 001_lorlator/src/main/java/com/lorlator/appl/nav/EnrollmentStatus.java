package com.lorlator.appl.nav;

/**
 * The state of a course session's enrollment.
 */
public enum EnrollmentStatus {
	ACTIVE,
	PENDING,
	INVITATION,
	PROMPT_USER,
	CLOSED,
	COMPLETED,
	ENDED,
	CANCELLED,
	RETIRED
}
