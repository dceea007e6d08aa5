package com.lorlator.appl.course;

import com.lorlator.appl.transcript.TermContext;
import com.lorlator.appl.transcript.TermSettings;

import java.sql.Timestamp;

/** When a course of a program is enrolled in for a learner of the program. */
public enum EnrollmentRule {
	/** As soon as the learner is in the program. */
	IMMEDIATE,
	/** Once the learner's program has started. */
	ON_START;

	/** Whether the learner, whose program starts at the date, is enrolled in the course of the term now. */
	public boolean isEligible(TermContext term, String termId, Timestamp startDate, TermSettings settings) {
		return this == IMMEDIATE || (startDate != null && !startDate.after(new Timestamp(System.currentTimeMillis())));
	}
}
