package com.lorlator.appl.enrollment.model;

import java.sql.Timestamp;

/**
 * The rules that pick a learner's dates and status.
 */
public final class StatusRules {

	private StatusRules() {
	}

	/** The later-set date where there is one (an extension, a processing date), else the first. */
	public static Timestamp resolveDate(Timestamp date, Timestamp override) {
		return override != null ? override : date;
	}

	/** The status that holds for the offering of the course: the course's status, which its offerings share. */
	public static EnrollmentStatus findForOffering(EnrollmentStatus courseStatus, String offeringId) {
		return courseStatus;
	}
}
