package com.lorlator.appl.nav;

import com.lorlator.appl.course.CourseEntry;

/** A child course of a course list's row. */
public class CourseRowItem {

	private final CourseEntry entry;

	public CourseRowItem(CourseEntry entry) {
		this.entry = entry;
	}

	public CourseEntry getEntry() {
		return entry;
	}
}
