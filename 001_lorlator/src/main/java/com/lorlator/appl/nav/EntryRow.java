package com.lorlator.appl.nav;

import com.lorlator.tx.instructor.CourseKey;

/** A row of an instructor's listing: the course and session taught, and the kind of item. */
public final class EntryRow {

	private final CourseKey key;

	private final NavItem type;

	public EntryRow(final CourseKey key, final NavItem type) {
		this.key = key;
		this.type = type;
	}
}
