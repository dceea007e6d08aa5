package com.lorlator.appl.course;

import com.lorlator.appl.nav.NavItem;

import java.util.Set;

/** Reads the entry of an enrollment in a session-held course from the first row of its query, as {@link EntryQueryHandler}. */
class HomeEntryQueryHandler extends EntryQueryHandler {

	HomeEntryQueryHandler(CourseCache cache, Set<String> sharedCodes, String enrollmentId, NavItem type,
			String courseCode, String sessionCode) {
		super(cache, sharedCodes, enrollmentId, type, courseCode, sessionCode);
	}
}
