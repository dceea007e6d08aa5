package com.lorlator.appl.catalog.session;

/**
 * Helpers for the sessions of catalog courses.
 */
public final class CatalogSessionHelper {

	/** Separates the two ids in a session's object id. */
	static final char SEPARATOR = '/';

	private CatalogSessionHelper() {
	}

	/** The id under which a session is known as an object (e.g. to permissions): session id, separator, course id. */
	public static String buildObjectId(String sessionId, String courseId) {
		return sessionId + SEPARATOR + courseId;
	}
}
