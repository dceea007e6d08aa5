package com.lorlator.appl.course;

import com.google.common.base.Predicate;

/** Passes the course list entries that are records of their own, not shared place-holders. */
class SharedFilter implements Predicate<CourseEntry> {

	@Override
	public boolean apply(CourseEntry entry) {
		return entry.getStatus() != CourseStatus.SHARED;
	}
}
