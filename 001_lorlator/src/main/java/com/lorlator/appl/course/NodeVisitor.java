package com.lorlator.appl.course;

import com.google.common.base.Predicate;

/** Passes the items of a course list that are shown or pinned. */
class NodeVisitor implements Predicate<CourseItem2> {

	private final CourseCache cache;

	NodeVisitor(CourseCache cache) {
		this.cache = cache;
	}

	@Override
	public boolean apply(CourseItem2 item) {
		return cache.isVisible(item, true);
	}
}
