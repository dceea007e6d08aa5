package com.lorlator.appl.permission;

import java.sql.Connection;
import java.util.Collection;

import com.lorlator.dao.appl.permission.ObjectPermissionDao;
import com.lorlator.objects.ObjectType;

/** Grants and revokes the permissions on objects ({@code object_permission} table). */
public final class ObjectPermissions {

	private ObjectPermissions() {
	}

	/** Grants the owner full access (level 2) on the new object. */
	public static void grantOwner(Connection connection, String objectId, ObjectType type, String ownerId) {
		new ObjectPermissionDao(connection).add(2, objectId, type, ownerId, "", PermissionLogic.OR);
	}

	/** Revokes every permission granted on the objects. */
	public static void revokeAll(ObjectPermissionDao dao, ObjectType type, Collection<String> objectIds) {
		for (final String objectId : objectIds) {
			dao.remove(objectId, type);
		}
	}
}
