package com.lorlator.appl.course;

import java.io.Serializable;
import java.util.Comparator;

/** Orders the items of a course list alphabetically, by their entries' titles. */
class ItemComparator implements Comparator<CourseItem2>, Serializable {

	private static final long serialVersionUID = 1L;

	private final CourseCache cache;

	ItemComparator(CourseCache cache) {
		this.cache = cache;
	}

	@Override
	public int compare(CourseItem2 a, CourseItem2 b) {
		return CourseItem2.entryOf(a).compareTo(CourseItem2.entryOf(b));
	}
}
