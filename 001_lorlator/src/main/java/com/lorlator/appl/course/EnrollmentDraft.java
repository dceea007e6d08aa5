package com.lorlator.appl.course;

/**
 * An enrollment that is being prepared: the transcript record it belongs to and the status it gets.
 */
public class EnrollmentDraft {

	private String transcriptId;

	private CourseStatus status;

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
}
