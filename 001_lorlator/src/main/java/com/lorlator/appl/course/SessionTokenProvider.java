package com.lorlator.appl.course;

import com.google.common.collect.Ordering;

import java.sql.Timestamp;

/** Orders course list entries by when they were last updated, the latest first (the never updated last), then alphabetically. */
class SessionTokenProvider extends Ordering<CourseEntry> {

	private final CourseCache cache;

	SessionTokenProvider(CourseCache cache) {
		this.cache = cache;
	}

	@Override
	public int compare(CourseEntry a, CourseEntry b) {
		Timestamp x = a.getUpdated();
		Timestamp y = b.getUpdated();
		if (x != null && y != null && !x.equals(y)) {
			return y.compareTo(x);
		}
		if ((x == null) != (y == null)) {
			return x == null ? 1 : -1;
		}
		return a.compareTo(b);
	}
}
