package com.lorlator.appl.enrollment;

import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.nav.NavItem;

/** A learner's enrollment in a course of a program, with what an update does to it. */
public class EnrollmentItem {

	/** The transcript record; empty for an enrollment still to be made. */
	final String transcriptId;

	final String courseId;

	final NavItem itemType;

	/** The item (session) of the course enrolled in. */
	final String offeringId;

	final CourseStatus status;

	/** What the update does; null until it is decided. */
	ActionType actionType;

	/** @param itemType the code of the kind of item the course is, or null */
	EnrollmentItem(String transcriptId, String courseId, String itemType, String offeringId, CourseStatus status,
			ActionType actionType) {
		this.transcriptId = transcriptId;
		this.courseId = courseId;
		this.itemType = itemType == null ? null : NavItem.fromCode(itemType);
		this.offeringId = offeringId;
		this.status = status;
		this.actionType = actionType;
	}
}
