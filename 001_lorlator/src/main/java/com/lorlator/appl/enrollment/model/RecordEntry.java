package com.lorlator.appl.enrollment.model;

import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.util.AttributeValueInfo;

import java.sql.Timestamp;

/**
 * One course row of a learner's attendance calendar: the course, the learner's status in it, whether it is
 * mandatory, and the dates that the calendar marks (start, request, limit, cutoff, release and the primary and
 * secondary marks with their alternatives).
 */
public class RecordEntry {

	public String courseId;
	public String fieldCode;
	public String transcriptId;
	public String title;
	public String code;
	public NavItem courseType;
	public CourseStatus status;
	public EnrollmentStatus enrollmentStatus;
	public boolean mandatory;
	public boolean processed;
	public Timestamp primaryDate;
	public Timestamp primaryAltDate;
	public Timestamp secondaryDate;
	public Timestamp secondaryAltDate;
	public Timestamp startDate;
	public Timestamp requestDate;
	public Timestamp limitDate;
	public Timestamp cutoffDate;
	public Timestamp releaseDate;

	public Timestamp getStartDate() {
		return startDate;
	}

	/** The day the course starts, for its day of the month. */
	public Timestamp getStartDay() {
		return startDate;
	}

	public Timestamp getRequestDate() {
		return requestDate;
	}

	public Timestamp getLimitDate() {
		return limitDate;
	}

	public Timestamp getCutoffDate() {
		return cutoffDate;
	}

	public Timestamp getReleaseDate() {
		return releaseDate;
	}

	/** Whether the course must be completed by a date. */
	public boolean hasDeadline() {
		return cutoffDate != null;
	}

	public EnrollmentStatus getEnrollmentStatus() {
		return enrollmentStatus;
	}

	/** The course's title and code, as the site's title-and-id format shows them. */
	public AttributeValueInfo getTitleInfo() {
		return new AttributeValueInfo(title, code);
	}
}
