package com.lorlator.appl.catalog.access;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.config.system.Config;
import com.lorlator.core.UserSession;

import java.sql.Connection;

/** Who may change a course and its sessions in the catalog editor. */
public final class CoursePermissions {

	private CoursePermissions() {
	}

	/** Whether the user may edit the course (module editor permission). */
	public static boolean canEditCourse(UserSession session, Connection connection, String courseId) {
		return session.getAccessControl().hasPermission(Permission.MODULE_EDITOR);
	}

	/** Whether the user may add and change the course's sessions (module session editor permission). */
	public static boolean canManageSessions(Config config, UserSession session, Connection connection, String courseId) {
		return session.getAccessControl().hasPermission(Permission.MODULE_SESSION_EDITOR);
	}
}
