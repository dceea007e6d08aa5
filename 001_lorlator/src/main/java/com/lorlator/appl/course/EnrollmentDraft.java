package com.lorlator.appl.course;

/**
 * An enrollment that is being prepared: the transcript record it belongs to and the status it gets.
 */
public class EnrollmentDraft {

	private String transcriptId;

	private CourseStatus status;

	/** When the enrollment is made, whether it is confirmed, when its record was created and whose it is. */
	private java.sql.Timestamp date;

	private boolean confirmed;

	private java.sql.Timestamp created;

	private String userId;

	public java.sql.Timestamp getDate() {
		return date;
	}

	public void setDate(java.sql.Timestamp date) {
		this.date = date;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	public void setCreated(java.sql.Timestamp created) {
		this.created = created;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/** The same as {@link #setUserId(String)}: a user's assignment id is the user id. */
	public void setAssignmentId(String assignmentId) {
		setUserId(assignmentId);
	}

	/** The same as {@link #setTranscriptId(String)}, under the name that the re-enrollment calls. */
	public void setReference(String transcriptId) {
		setTranscriptId(transcriptId);
	}

	/** Whether the status is set by hand rather than by the learner's progress. */
	private boolean manual;

	public void setManual(boolean manual) {
		this.manual = manual;
	}

	/** The draft that moves the learner's record from its status to the new status. */
	public static EnrollmentDraft from(com.lorlator.appl.transcript.TranscriptRecord2 record, CourseStatus status,
			CourseStatus newStatus) {
		EnrollmentDraft draft = new EnrollmentDraft();
		draft.setTranscriptId(record.getId());
		draft.setUserId(record.getUserId());
		draft.setStatus(newStatus);
		return draft;
	}

	public String getTranscriptId() {
		return transcriptId;
	}

	public void setTranscriptId(String transcriptId) {
		this.transcriptId = transcriptId;
	}

	public CourseStatus getStatus() {
		return status;
	}

	public void setStatus(CourseStatus status) {
		this.status = status;
	}

	/** The comment given with the enrollment. */
	private String comment;

	public void setComment(String comment) {
		this.comment = comment;
	}
}
