package com.lorlator.appl;

import java.sql.Connection;

/** Where a learner stands in each course: the crumb shown with the course in the course list. */
public interface CrumbStatus {

	/** The learner's crumb in the course; null where there is none. */
	String lookup(Connection c, String courseId);
}
