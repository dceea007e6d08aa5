/*
 * Holds one enrollment row for a learning module that counts toward competencies.
 */
package com.lorlator.dao.competency;

import java.sql.Timestamp;

/** A user's enrollment in a learning module that counts for competencies. */
class GrantRow {

	final String learningId;
	final String id;
	final String enrollmentId;
	final String sourceId;
	/**
	 * completionDate is the only field left non-final, so it can be replaced after construction.
	 */
	Timestamp completionDate;
	final int status;
	final int latestStatus;
	final Timestamp endDate;

	GrantRow(String learningId, String enrollmentId, String sourceId, Timestamp completionDate, int status,
			int latestStatus) {
		this.learningId = learningId;
		// id takes the same enrollment id as enrollmentId.
		this.id = enrollmentId;
		this.enrollmentId = enrollmentId;
		this.sourceId = sourceId;
		this.completionDate = completionDate;
		this.status = status;
		this.latestStatus = latestStatus;
		this.endDate = null;
	}
}
