package com.lorlator.util;

import java.sql.Timestamp;

import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.enrollment.model.EnrollmentStatus;

/** A learner's progress in a course: the status and its date, from the enrollment where known, else the entry. */
public class ProgressInput {

	private final EnrollmentStatus status;

	private final CourseEntry entry;

	private final Timestamp date;

	public ProgressInput(EnrollmentStatus status, CourseEntry entry) {
		this(status, entry, null, null, null, null, null);
	}

	/**
	 * The progress with the date it stands at given (e.g. a deadline); the status, dates and context that the
	 * attendance calendar passes beside it are not read.
	 */
	public ProgressInput(EnrollmentStatus status, CourseEntry entry, CourseStatus state, Timestamp date,
			Timestamp startDate, Timestamp endDate, com.lorlator.appl.ApplicationContext context) {
		this.status = status;
		this.entry = entry;
		this.date = date;
	}

	public CourseStatus getProgressState() {
		return status != null ? status.getStatus() : entry.getStatus();
	}

	/** The date the progress stands at: the one given, else the enrollment's or the entry's end. */
	public Timestamp getDate() {
		if (date != null) {
			return date;
		}
		return status != null ? status.getEndDate() : entry.getEndDate();
	}
}
