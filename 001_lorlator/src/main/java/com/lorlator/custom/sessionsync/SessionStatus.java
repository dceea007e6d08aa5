package com.lorlator.custom.sessionsync;

import com.lorlator.appl.nav.EnrollmentStatus;

/** The status of a session as requests give it (its name), and the enrollment status it stands for. */
enum SessionStatus {
	ACTIVE(EnrollmentStatus.ACTIVE), PENDING(EnrollmentStatus.PENDING), CLOSED(EnrollmentStatus.CLOSED),
	CANCELLED(EnrollmentStatus.CANCELLED);

	private final EnrollmentStatus status;

	SessionStatus(EnrollmentStatus status) {
		this.status = status;
	}

	/** The number of the enrollment status. */
	int getCode() {
		return status.ordinal();
	}

	static boolean isValid(String value) {
		for (SessionStatus candidate : values()) {
			if (candidate.name().equals(value)) {
				return true;
			}
		}
		return false;
	}

	static SessionStatus fromValue(String value) {
		return valueOf(value);
	}
}
