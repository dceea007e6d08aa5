package com.lorlator.appl;

import com.lorlator.core.UserSession;
import com.lorlator.objects.ObjectType;
import com.lorlator.util.permission.PermissionObject;

import org.apache.ecs.Element;
import org.apache.ecs.html.A;

/**
 * Links to the permission screen of an object.
 */
public final class PermissionLinks {

	private PermissionLinks() {
	}

	/**
	 * A link to the permissions of the object: the object is kept in the session under its permission key, which the
	 * link hands to the permission screen.
	 */
	public static Element createLink(String baseUrl, UserSession session, ObjectType type, String permissionKey,
			String title, String label) {
		PermissionObject object = new PermissionObject(permissionKey);
		object.setObjectKey(permissionKey);
		object.setObjectName(title);
		object.setObjectType(type);
		session.setPermissionObject(permissionKey, object);
		return new A(baseUrl + "/PermissionsTX?key=" + permissionKey, label);
	}
}
