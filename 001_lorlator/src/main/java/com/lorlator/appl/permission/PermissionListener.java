package com.lorlator.appl.permission;

import com.lorlator.objects.ObjectType;

import java.sql.Connection;

/**
 * Told when the permissions of a category on an object have changed.
 */
public interface PermissionListener {

	void permissionsChanged(ObjectType type, int category, Connection connection, String objectId);
}
