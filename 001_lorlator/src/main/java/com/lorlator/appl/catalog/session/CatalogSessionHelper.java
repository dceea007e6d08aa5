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

	/** The object id of the course's session in the catalog. */
	public static String sessionKey(String courseId, String catalogId) {
		return buildObjectId(catalogId, courseId);
	}

	/** Whether the user may see the course's session in the catalog. */
	public static boolean canView(com.lorlator.appl.permission.PermittedObjectPool pool, String courseId, String catalogId) {
		return pool.canView(com.lorlator.objects.ObjectType.LO_SESSION, sessionKey(courseId, catalogId));
	}

	/** Whether the user may change the course's session in the catalog. */
	public static boolean canManage(com.lorlator.appl.permission.PermittedObjectPool pool, String courseId, String catalogId) {
		return pool.canManage(com.lorlator.objects.ObjectType.LO_SESSION, sessionKey(courseId, catalogId));
	}
}
