package com.lorlator.appl.transcript;

/**
 * One enrollment of a section group: the course, its offering and the page of the offering.
 */
public class EnrollmentEntry {

	private final String courseId;
	private final String offeringId;
	private final String pageId;

	public EnrollmentEntry(String courseId, String offeringId, String pageId) {
		this.courseId = courseId;
		this.offeringId = offeringId;
		this.pageId = pageId;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getOfferingId() {
		return offeringId;
	}

	public String getPageId() {
		return pageId;
	}
}
