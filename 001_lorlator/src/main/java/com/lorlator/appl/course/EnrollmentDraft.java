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
