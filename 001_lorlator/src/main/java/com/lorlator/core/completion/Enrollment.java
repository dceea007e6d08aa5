/*
 * Immutable enrollment row, read only through getters: session, course, title, status text and
 * completion date. Sessions2 extends it without adding fields.
 */
package com.lorlator.core.completion;

import java.sql.Timestamp;

/** A learner's enrollment in a course session, as the competency listings show it. */
public class Enrollment {

	private final String sessionId;
	private final String courseId;
	private final String title;
	/**
	 * Kept as raw text; it is not converted to a status enum.
	 */
	private final String status;
	private final Timestamp completionDate;

	public Enrollment(String sessionId, String courseId, String title, String status, Timestamp completionDate) {
		this.sessionId = sessionId;
		this.courseId = courseId;
		this.title = title;
		this.status = status;
		this.completionDate = completionDate;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getTitle() {
		return title;
	}

	public String getStatus() {
		return status;
	}

	public Timestamp getCompletionDate() {
		return completionDate;
	}
}
