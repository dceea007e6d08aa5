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

	/** Adds the item (a course or learning object) to the catalog for the user with the id. */
	void createItem(com.lorlator.core.ContextManager contextManager, com.lorlator.core.UserSession session,
			String itemId, String userId) throws com.lorlator.appl.ApplicationException;

	/** Adds the item (a course or learning object) to the catalog for the user. */
	void createItemForUser(com.lorlator.core.ContextManager contextManager, com.lorlator.core.UserSession session,
			com.lorlator.appl.user.Assignment user, String itemId) throws com.lorlator.appl.ApplicationException;
}
