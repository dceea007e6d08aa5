package com.lorlator.appl.permission.access;

import com.lorlator.appl.Permissions.Permission;

import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the permissions by their ids.
 */
public final class PermissionLookup {

	private PermissionLookup() {
	}

	/** The codes of the permissions with the ids (numbers), by id; ids of no permission are left out. */
	public static Map<String, String> findNames(Connection connection, List<?> ids) {
		Map<String, String> names = new LinkedHashMap<String, String>();
		for (Object id : ids) {
			for (Permission permission : Permission.values()) {
				if (String.valueOf(permission.getId()).equals(String.valueOf(id)))
					names.put(String.valueOf(id), permission.getCode());
			}
		}
		return names;
	}
}
