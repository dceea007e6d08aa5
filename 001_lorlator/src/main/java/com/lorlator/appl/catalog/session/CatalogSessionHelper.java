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

	/** The session id (first) and course id (second) of a session's object id. */
	public static com.lorlator.util.Pair<String, String> splitSessionId(String objectId) {
		int separator = objectId.indexOf(SEPARATOR);
		return com.lorlator.util.Pair.of(objectId.substring(0, separator), objectId.substring(separator + 1));
	}

	/** Drops the sessions' permission keys that the session's checker holds, so that they are read anew. */
	public static void refresh(com.lorlator.appl.permission.PermissionChecker permissions) {
		permissions.putPermissions(com.lorlator.objects.ObjectType.LO_SESSION, null);
	}

	/** The items whose session (object id by {@code objectIds}; null for none) the user may change. */
	public static <T> Iterable<T> filterEditable(com.lorlator.appl.permission.PermissionChecker permissions,
			com.lorlator.util.SiteSettings siteSettings, com.lorlator.appl.permission.PermittedObjectPool pool,
			Iterable<T> items, com.google.common.base.Function<? super T, String> objectIds) {
		return com.google.common.collect.ImmutableList.copyOf(com.google.common.collect.Iterables.filter(items,
				item -> objectIds.apply(item) != null
						&& pool.canManage(com.lorlator.objects.ObjectType.LO_SESSION, objectIds.apply(item))));
	}

	/** The items whose session (object id by {@code objectIds}; null for none) a session editor may change: those they see. */
	public static <T> Iterable<T> filterSessionEditable(com.lorlator.appl.permission.PermissionChecker permissions,
			com.lorlator.util.SiteSettings siteSettings, com.lorlator.appl.permission.PermittedObjectPool pool,
			Iterable<T> items, com.google.common.base.Function<? super T, String> objectIds) {
		return com.google.common.collect.ImmutableList.copyOf(com.google.common.collect.Iterables.filter(items,
				item -> objectIds.apply(item) != null
						&& pool.canView(com.lorlator.objects.ObjectType.LO_SESSION, objectIds.apply(item))));
	}

	/** Whether the user may change the session with the object id. */
	public static boolean canManage(com.lorlator.core.UserSession session, java.sql.Connection connection, String objectId) {
		return session.getObjectPermissions().canManage(connection, objectId, com.lorlator.objects.ObjectType.LO_SESSION);
	}

	/**
	 * Whether the user may reach the catalog: the catalog itself where no course is named, else the course's session
	 * in it.
	 */
	public static boolean isAccessible(com.lorlator.appl.permission.PermittedObjectPool pool, String catalogId,
			String courseId) {
		return courseId == null ? pool.canView(com.lorlator.objects.ObjectType.CATALOG, catalogId)
				: canView(pool, courseId, catalogId);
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
