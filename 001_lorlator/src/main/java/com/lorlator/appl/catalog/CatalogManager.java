package com.lorlator.appl.catalog;

import com.lorlator.appl.course.PrerequisiteChecker;

import java.sql.Connection;
import java.util.Set;

/**
 * Keeps the catalog that learners browse up to date with the courses.
 */
public interface CatalogManager {

	/**
	 * Brings the catalog up to date after a change: all of it when {@code full} is set, otherwise the given courses;
	 * the prerequisites are checked with the checker, for the user where one is given.
	 */
	void refresh(Connection connection, PrerequisiteChecker checker, boolean full, String userId,
			Set<String> courseIds);
}
