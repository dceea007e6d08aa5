/*
 * Holds one enrollment's completion, passed and acquired timestamps, keyed by enrollment id, in
 * final fields set once by the constructor.
 */
package com.lorlator.appl.transcript;

import java.sql.Timestamp;

/** The dates of an enrollment's transcript: when it was completed, passed and (for a credential) acquired. */
public class TranscriptRecord {

	private final String enrollmentId;
	private final Timestamp completionDate;
	private final Timestamp passedDate;
	private final Timestamp acquiredDate;

	/**
	 * Stores the arguments unchecked, so any date may be null. The same Timestamp objects are kept
	 * and returned, so a caller's setTime on them shows here too.
	 */
	public TranscriptRecord(String enrollmentId, Timestamp completionDate, Timestamp passedDate, Timestamp acquiredDate) {
		this.enrollmentId = enrollmentId;
		this.completionDate = completionDate;
		this.passedDate = passedDate;
		this.acquiredDate = acquiredDate;
	}

	public String getEnrollmentId() {
		return enrollmentId;
	}

	public Timestamp getCompletionDate() {
		return completionDate;
	}

	public Timestamp getPassedDate() {
		return passedDate;
	}

	public Timestamp getAcquiredDate() {
		return acquiredDate;
	}
}
