package com.lorlator.appl.courselist;

import com.lorlator.appl.CourseOffering;

/** What a course list shows of a course beside its entry: the offering and its description as HTML. */
class CourseInfo {

	private final CourseOffering offering;

	/** The description, or null where the course has none. */
	private final String descriptionHtml;

	CourseInfo(CourseOffering offering, String descriptionHtml) {
		this.offering = offering;
		this.descriptionHtml = descriptionHtml;
	}

	CourseOffering getOffering() {
		return offering;
	}

	String getDescriptionHtml() {
		return descriptionHtml;
	}
}
