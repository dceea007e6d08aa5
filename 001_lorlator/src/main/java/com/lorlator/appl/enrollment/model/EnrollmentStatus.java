package com.lorlator.appl.enrollment.model;

import java.sql.Timestamp;

import com.lorlator.appl.course.CourseStatus;

/** A learner's status in a course with the date it ends. */
public class EnrollmentStatus {

	private final CourseStatus status;

	private final Timestamp endDate;

	public EnrollmentStatus(CourseStatus status, Timestamp endDate) {
		this.status = status;
		this.endDate = endDate;
	}

	public CourseStatus getStatus() {
		return status;
	}

	public Timestamp getEndDate() {
		return endDate;
	}

	/** How the status came about: the learner's own record (no other kind is kept). */
	public StatusKind getKind() {
		return StatusKind.OWN;
	}

	/** Whether the learner has completed the course. */
	public boolean isCompleted() {
		return CourseStatus.isCompleted(status);
	}

	/** The date by which the course is due: the date the status ends. */
	public Timestamp getDueDate() {
		return endDate;
	}

	/** The due date as extended: none is kept, so null. */
	public Timestamp getExtendedDueDate() {
		return null;
	}

	/** The date the course must be completed by: the extended due date where there is one. */
	public Timestamp getDeadline() {
		return StatusRules.resolveDate(endDate, getExtendedDueDate());
	}
}
