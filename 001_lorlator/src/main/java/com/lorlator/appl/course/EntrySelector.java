package com.lorlator.appl.course;

import com.google.common.base.Predicate;
import com.lorlator.appl.nav.NavItem;

import java.sql.Connection;

/**
 * Passes the course list entries asked for: shown ones unless the invisible are included, active ones where access
 * is asked for, and self-paced ones (not held in sessions) where those are asked for.
 */
class EntrySelector implements Predicate<CourseEntry> {

	private final CourseCache cache;

	private final boolean includeInvisible;

	private final boolean access;

	private final boolean selfpaced;

	EntrySelector(CourseCache cache, boolean includeInvisible, boolean access, boolean selfpaced, Connection c) {
		this.cache = cache;
		this.includeInvisible = includeInvisible;
		this.access = access;
		this.selfpaced = selfpaced;
	}

	@Override
	public boolean apply(CourseEntry entry) {
		return (includeInvisible || entry.isShown())
				&& (!access || entry.isActive())
				&& (!selfpaced || entry.getType() != NavItem.homeItem);
	}
}
