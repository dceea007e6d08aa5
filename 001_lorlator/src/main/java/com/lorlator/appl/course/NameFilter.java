package com.lorlator.appl.course;

import com.google.common.base.Function;
import com.google.common.base.Optional;

/** The code of the parent of a course list item, absent for a top item. */
class NameFilter implements Function<CourseItem2, Optional<String>> {

	private final CourseCache cache;

	NameFilter(CourseCache cache) {
		this.cache = cache;
	}

	@Override
	public Optional<String> apply(CourseItem2 item) {
		return CourseItem2.entryOf(item).getParentId();
	}
}
