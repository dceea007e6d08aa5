package com.lorlator.appl.course;

import com.google.common.base.Function;

/** The item code of a course list item. */
class NameSearch implements Function<CourseItem2, String> {

	private final CourseCache cache;

	NameSearch(CourseCache cache) {
		this.cache = cache;
	}

	@Override
	public String apply(CourseItem2 item) {
		return CourseItem2.entryOf(item).itemCode;
	}
}
