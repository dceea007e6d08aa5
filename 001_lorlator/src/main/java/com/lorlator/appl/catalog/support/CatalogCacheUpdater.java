package com.lorlator.appl.catalog.support;

import com.lorlator.appl.permission.PermissionChecker;
import com.lorlator.objects.ObjectType;

/**
 * Keeps the catalog that a user's session shows in step with changed permissions on learning objects.
 */
public final class CatalogCacheUpdater {

	private CatalogCacheUpdater() {
	}

	/** Drops the learning objects' permission keys that the session's checker holds, so that they are read anew. */
	public static void update(PermissionChecker permissions) {
		permissions.putPermissions(ObjectType.LEARNING_OBJECT, null);
	}
}
