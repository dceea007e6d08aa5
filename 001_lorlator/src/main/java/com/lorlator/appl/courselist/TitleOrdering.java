package com.lorlator.appl.courselist;

import com.lorlator.appl.course.CourseEntry;

import java.util.Comparator;

/** Orders the entries of a {@link CourseListView} by title, ignoring case (entries without a title first). */
class TitleOrdering implements Comparator<CourseEntry> {

	private final CourseListView owner;

	TitleOrdering(CourseListView owner) {
		this.owner = owner;
	}

	@Override
	public int compare(CourseEntry a, CourseEntry b) {
		return Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER).compare(a.title, b.title);
	}
}
