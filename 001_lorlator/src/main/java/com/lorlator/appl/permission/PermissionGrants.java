package com.lorlator.appl.permission;

import java.util.Map;

/**
 * The permission keys of the objects of a type that a user may change (full grants) and those the user may only
 * see (read-only grants), each mapped to itself.
 */
public class PermissionGrants {

	private final Map<String, String> fullGrants;

	private final Map<String, String> readOnlyGrants;

	public PermissionGrants(Map<String, String> fullGrants, Map<String, String> readOnlyGrants) {
		this.fullGrants = fullGrants;
		this.readOnlyGrants = readOnlyGrants;
	}

	public Map<String, String> getFullGrants() {
		return fullGrants;
	}

	public Map<String, String> getReadOnlyGrants() {
		return readOnlyGrants;
	}
}
