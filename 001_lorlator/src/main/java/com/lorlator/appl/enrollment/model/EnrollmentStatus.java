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
}
