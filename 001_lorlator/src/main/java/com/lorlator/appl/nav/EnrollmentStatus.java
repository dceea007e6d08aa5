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
	RETIRED;

	/** The status of the number (its position in this list). */
	public static EnrollmentStatus fromCode(int code) {
		return values()[code];
	}
}
