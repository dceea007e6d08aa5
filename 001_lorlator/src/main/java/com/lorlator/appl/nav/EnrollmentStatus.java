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

	/** The same as {@link #fromCode}. */
	public static EnrollmentStatus forIndex(int index) {
		return fromCode(index);
	}

	/** The status's display label, e.g. "Prompt user" for PROMPT_USER. */
	public String getLabel(java.util.Locale locale) {
		final String words = name().replace('_', ' ').toLowerCase(java.util.Locale.ROOT);
		return Character.toUpperCase(words.charAt(0)) + words.substring(1);
	}
}
