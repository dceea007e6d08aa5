package com.lorlator.appl.course;

import com.google.common.base.Function;

/** The entry of a course list item. */
class EntryExtractor implements Function<CourseItem2, CourseEntry> {

	private final CourseCache cache;

	EntryExtractor(CourseCache cache) {
		this.cache = cache;
	}

	@Override
	public CourseEntry apply(CourseItem2 item) {
		return CourseItem2.entryOf(item);
	}
}
