/*
 * Records one learner's attempt at one course: course id, user id and status are fixed at
 * construction, while the start and completion dates can be replaced later.
 */
package com.lorlator.appl.course;

import java.sql.Timestamp;

/** A learner's attempt at a course, as its transcript record holds it. */
public class CourseAttempt {

	private final String courseId;

	private final String userId;

	private final String status;

	/**
	 * Either date may be null; the constructor stores what it is given and the setters overwrite
	 * it without checks.
	 */
	private Timestamp startDate;

	private Timestamp completionDate;

	public CourseAttempt(String courseId, String userId, String status, Timestamp startDate, Timestamp completionDate) {
		this.courseId = courseId;
		this.userId = userId;
		this.status = status;
		this.startDate = startDate;
		this.completionDate = completionDate;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getUserId() {
		return userId;
	}

	public String getStatus() {
		return status;
	}

	public void setStartDate(Timestamp startDate) {
		this.startDate = startDate;
	}

	public void setCompletionDate(Timestamp completionDate) {
		this.completionDate = completionDate;
	}
}
