package com.lorlator.util;

import java.sql.Timestamp;

import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.enrollment.model.EnrollmentStatus;

/** A learner's progress in a course: the status and its date, from the enrollment where known, else the entry. */
public class ProgressInput {

	private final EnrollmentStatus status;

	private final CourseEntry entry;

	public ProgressInput(EnrollmentStatus status, CourseEntry entry) {
		this.status = status;
		this.entry = entry;
	}

	public CourseStatus getProgressState() {
		return status != null ? status.getStatus() : entry.getStatus();
	}

	/** The date the progress stands at. */
	public Timestamp getDate() {
		return status != null ? status.getEndDate() : entry.getEndDate();
	}
}
