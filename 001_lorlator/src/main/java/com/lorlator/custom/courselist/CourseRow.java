package com.lorlator.custom.courselist;

import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.course.CourseEntry;

/** A row of the course list table: the entry, the item shown for it, its course and the course's tooltip. */
final class CourseRow {

	private final CourseEntry entry;

	private final CourseEntry item;

	private final CourseOffering course;

	private final String tooltip;

	CourseRow(CourseEntry entry, CourseEntry item, CourseOffering course, String tooltip) {
		this.entry = entry;
		this.item = item;
		this.course = course;
		this.tooltip = tooltip;
	}

	CourseEntry getEntry() {
		return entry;
	}

	CourseEntry getItem() {
		return item;
	}

	CourseOffering getCourse() {
		return course;
	}

	String getTooltip() {
		return tooltip;
	}
}
