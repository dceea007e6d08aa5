package com.lorlator.core;

import com.lorlator.appl.OfferingLoader;

import java.sql.Connection;

/** The program's caches of courses and of users' course lists. */
public class Caches {

	private final ContextManager contextManager;

	public Caches(ContextManager contextManager) {
		this.contextManager = contextManager;
	}

	/** Drops what was published for the user (the user's course list), so that it is read again. */
	public void refreshUser(Connection conn, String userId) {
		contextManager.getCourseManager().invalidateUser(conn, userId);
	}

	/** The system languages (code to name key). */
	public EntryCache getLanguageCache() {
		return new EntryCache(contextManager, "Caches.languages", "SELECT code, name_key FROM system_language ORDER BY code");
	}

	/** The user groups (id to name). */
	public EntryCache getGroupCache() {
		return new EntryCache(contextManager, "Caches.groups", "SELECT id, name FROM user_group ORDER BY name");
	}

	/** The roles that users hold (name to name). */
	public EntryCache getRoleCache() {
		return new EntryCache(contextManager, "Caches.roles",
				"SELECT DISTINCT role_name, role_name FROM user_role ORDER BY role_name");
	}

	/** The course manager, which keeps the modules (courses) once read. */
	public com.lorlator.appl.course.CourseManager getModuleCache() {
		return contextManager.getCourseManager();
	}

	/** Loads the courses through the course manager, which keeps them once read. */
	public OfferingLoader getOfferingLoader() {
		return contextManager.getCourseManager()::loadCourse;
	}

	/** The same as {@link #refreshUser}, under the name that the catalog home page calls. */
	public void clearCourseCache(Connection conn, String userId) {
		refreshUser(conn, userId);
	}

	/** The same as {@link #getOfferingLoader()}, under the name that the catalog home page calls. */
	public OfferingLoader getOfferingStore() {
		return getOfferingLoader();
	}

	/** The same as {@link #refreshUser}, under the name that the organization admin calls. */
	public void invalidateUser(Connection conn, String userId) {
		refreshUser(conn, userId);
	}

	/** Drops the loaded courses of the ids, so that they are read again. */
	public void invalidate(String[] ids) {
		for (String id : ids) {
			contextManager.getCourseManager().invalidate(id);
		}
	}

	/** The caches read what was dropped again when next asked for, so there is nothing to load ahead. */
	public void refresh() {
	}

	/** The dynamic attributes defined for the scope; with includeInvisible also the hidden ones. */
	public com.lorlator.appl.catalog.dynamicattributes.AttributeList getAttributes(
			com.lorlator.appl.catalog.dynamicattributes.AttributeScope scope, Connection conn, boolean includeInvisible) {
		return new com.lorlator.dao.appl.attribute.DynamicAttributeDao(conn).getAttributeList(scope, includeInvisible);
	}
}
