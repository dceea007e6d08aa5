package com.lorlator.appl.permission;

import java.util.Map;

/**
 * The permissions an assignment holds on the objects of a type, by permission key: those granted to it, and those
 * it holds through the grants to every assignment.
 */
public class PermissionResult {

	private final Map<String, String> directPermissions;

	private final Map<String, String> inheritedPermissions;

	public PermissionResult(Map<String, String> directPermissions, Map<String, String> inheritedPermissions) {
		this.directPermissions = directPermissions;
		this.inheritedPermissions = inheritedPermissions;
	}

	public Map<String, String> getDirectPermissions() {
		return directPermissions;
	}

	public Map<String, String> getInheritedPermissions() {
		return inheritedPermissions;
	}
}
