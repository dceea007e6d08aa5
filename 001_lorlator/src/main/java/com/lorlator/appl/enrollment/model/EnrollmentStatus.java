package com.lorlator.appl.enrollment.model;

import java.sql.Timestamp;

import com.lorlator.appl.course.CourseStatus;

/** A learner's status in a course with the date it ends. */
public class EnrollmentStatus {

	private final CourseStatus status;

	private final Timestamp endDate;

	private StatusKind kind = StatusKind.OWN;

	private Timestamp extendedDueDate;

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

	/** How the status came about. */
	public StatusKind getKind() {
		return kind;
	}


	/** Whether the learner has completed the course. */
	public boolean isCompleted() {
		return CourseStatus.isCompleted(status);
	}

	/** The date by which the course is due: the date the status ends. */
	public Timestamp getDueDate() {
		return endDate;
	}

	/** The due date as extended, or null where it was not. */
	public Timestamp getExtendedDueDate() {
		return extendedDueDate;
	}


	/** The date the course must be completed by: the extended due date where there is one. */
	public Timestamp getDeadline() {
		return StatusRules.resolveDate(endDate, extendedDueDate);
	}
}
