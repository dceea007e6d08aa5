package com.lorlator.appl.catalog.access;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.core.UserSession;
import com.lorlator.objects.ObjectType;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/** Who may see and change a course's sessions. */
public final class SessionPermissions {

	private SessionPermissions() {
	}

	/** Whether the user may open the session (module session editor permission). */
	public static boolean canViewSession(UserSession session, Connection connection, String courseId, String sessionId) {
		return session.getAccessControl().hasPermission(Permission.MODULE_SESSION_EDITOR);
	}

	/** Whether the user may delete the session (module session editor permission). */
	public static boolean canDeleteSession(UserSession session, Connection connection, String courseId, String sessionId) {
		return session.getAccessControl().hasPermission(Permission.MODULE_SESSION_EDITOR);
	}

	/** Whether the user's permitted objects hold the session. */
	public static boolean isPermitted(PermittedObjectPool permissions, String courseId, String sessionId) {
		return permissions.isPermitted(ObjectType.LO_SESSION, sessionId);
	}

	/** The sessions (course id, session id) that the user's permitted objects hold, in their order. */
	public static List<Pair<String, String>> filterPermitted(PermittedObjectPool permissions, List<Pair<String, String>> sessions) {
		final List<Pair<String, String>> permitted = new ArrayList<Pair<String, String>>();
		for (Pair<String, String> session : sessions) {
			if (isPermitted(permissions, session.first, session.second))
				permitted.add(session);
		}
		return permitted;
	}
}
