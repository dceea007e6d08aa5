/*
 * Holds one training record awaiting a write as package-private final fields. They are set once in
 * the constructor and read directly by other classes of this package, and the DAO that queued the
 * record travels with it.
 */
package com.lorlator.dao.competency;

import com.lorlator.model.training.EnrollmentSource;
import java.sql.Timestamp;

/** A training record queued for writing. */
class PendingRecord {

	final CompetencyDao owner;
	final String userId;
	final String courseId;
	final Timestamp recordDate;
	final String state;
	final EnrollmentSource source;
	/**
	 * Holds the record date as stored text, with its time when known, alongside the recordDate
	 * timestamp.
	 */
	final RecordDateValue recordDateValue;
	final String manager;
	final Timestamp executionTime;
	final String property;

	PendingRecord(CompetencyDao owner, String userId, String courseId, Timestamp recordDate, String state,
			EnrollmentSource source, RecordDateValue recordDateValue, String manager, Timestamp executionTime,
			String property) {
		this.owner = owner;
		this.userId = userId;
		this.courseId = courseId;
		this.recordDate = recordDate;
		this.state = state;
		this.source = source;
		this.recordDateValue = recordDateValue;
		this.manager = manager;
		this.executionTime = executionTime;
		this.property = property;
	}
}
