package com.lorlator.appl.courselist;

import com.lorlator.appl.course.CourseEntry;

import java.sql.Timestamp;
import java.util.Comparator;

/**
 * Orders the entries of a {@link CourseListView} by start date (entries without one first), then by title.
 */
class StartDateOrdering implements Comparator<CourseEntry> {

	private final CourseListView owner;

	StartDateOrdering(CourseListView owner) {
		this.owner = owner;
	}

	@Override
	public int compare(CourseEntry a, CourseEntry b) {
		int byDate = Comparator.nullsFirst(Comparator.<Timestamp>naturalOrder()).compare(a.getStartDate(),
				b.getStartDate());
		return byDate != 0 ? byDate : new TitleOrdering(owner).compare(a, b);
	}
}
