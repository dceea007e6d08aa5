package com.lorlator.appl.locator;

import java.sql.Connection;

/**
 * Finds the stored content (locators) of course sessions, and the indexes that are kept up to date with it.
 */
public interface LocatorFactory {

	/** Deletes the locators of the session. */
	void deleteBySession(Connection connection, String sessionId, String courseId);

	/** The indexes to update, null where none is kept. */
	IndexContext getIndexContext();
}
