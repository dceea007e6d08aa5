package com.lorlator.base.persistence;

import com.lorlator.appl.permission.PermissionChecker;
import com.lorlator.appl.permission.PermissionDeniedException;

import java.sql.Connection;

/**
 * Reads, stores and creates a {@link Persistable} on behalf of a user, checking the user's permissions on it.
 */
public class PersistenceController {

	private final Persistable object;

	private final PermissionChecker permissions;

	public PersistenceController(Persistable object, PermissionChecker permissions) {
		this.object = object;
		this.permissions = permissions;
	}

	public Persistable getObject() {
		return object;
	}

	/** Refuses unless the user may read the object. */
	public void ensureReadable(Connection conn) throws PermissionDeniedException {
		if (!permissions.canUse(conn, object.getObjectId(), object.getObjectType())) {
			throw new PermissionDeniedException(object.getObjectType() + " " + object.getObjectId());
		}
	}

	/** Stores the object, provided the user may change it. */
	public void update(Connection conn) throws PermissionDeniedException {
		if (!permissions.canManage(conn, object.getObjectId(), object.getObjectType())) {
			throw new PermissionDeniedException(object.getObjectType() + " " + object.getObjectId());
		}
		object.save(conn);
	}

	/** Stores the object as a new one and makes the user its owner. */
	public void create(Connection conn, String owner) {
		object.insertReport(conn, owner);
		PermissionChecker.assignOwner(conn, object.getObjectId(), object.getObjectType(), owner);
	}
}
