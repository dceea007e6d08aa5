package com.lorlator.appl.course;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Comparator;

/** Orders the items of a course list by their start dates (the undated last), then alphabetically. */
class Item2 implements Comparator<CourseItem2>, Serializable {

	private static final long serialVersionUID = 1L;

	private final CourseCache cache;

	Item2(CourseCache cache) {
		this.cache = cache;
	}

	@Override
	public int compare(CourseItem2 a, CourseItem2 b) {
		Timestamp x = CourseItem2.entryOf(a).getStartDate();
		Timestamp y = CourseItem2.entryOf(b).getStartDate();
		if (x != null && y != null && !x.equals(y)) {
			return x.compareTo(y);
		}
		if ((x == null) != (y == null)) {
			return x == null ? 1 : -1;
		}
		return CourseItem2.entryOf(a).compareTo(CourseItem2.entryOf(b));
	}
}
