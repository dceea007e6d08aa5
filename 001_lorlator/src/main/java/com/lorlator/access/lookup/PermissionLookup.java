package com.lorlator.access.lookup;

import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.core.ContextManager;
import com.lorlator.objects.ObjectType;

import java.sql.Connection;
import java.util.Collection;

/**
 * Finds the participants that a user is permitted to see.
 */
public enum PermissionLookup {
	INSTANCE;

	/** The ids of the participants in the user's permitted objects. */
	public Collection<String> getPermittedObjects(ContextManager permissions, Connection connection, String userId,
			PermittedObjectPool pool) {
		return pool.getPermittedIds(ObjectType.VISIBLE_PARTICIPANT);
	}
}
