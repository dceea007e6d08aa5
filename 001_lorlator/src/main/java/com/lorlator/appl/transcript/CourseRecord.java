package com.lorlator.appl.transcript;

import com.google.common.base.Function;

/**
 * A learner's record of one course item: its transcript record, the owner of the item, and the ids of its parent
 * and of the session it was taken in.
 */
public class CourseRecord {

	/** The transcript record of a course record. */
	public static final Function<CourseRecord, TranscriptRecord2> TO_TRANSCRIPT_RECORD = CourseRecord::getTranscriptRecord;

	private final TranscriptRecord2 transcriptRecord;

	private final String owner;

	private final String parentId;

	private final String sessionId;

	public CourseRecord(TranscriptRecord2 transcriptRecord, String owner, String parentId, String sessionId) {
		this.transcriptRecord = transcriptRecord;
		this.owner = owner;
		this.parentId = parentId;
		this.sessionId = sessionId;
	}

	public TranscriptRecord2 getTranscriptRecord() {
		return transcriptRecord;
	}

	/** The id of the owner of the course item. */
	public String getOwner() {
		return owner;
	}

	public String getParentId() {
		return parentId;
	}

	public String getSessionId() {
		return sessionId;
	}
}
