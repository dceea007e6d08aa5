package com.lorlator.appl.permission;

/**
 * The permissions a user holds on the objects of one type, by permission key, as the editors that check them
 * object by object keep them.
 */
public class PermissionGroup extends PermissionResult {

	public PermissionGroup(PermissionResult result) {
		super(result.getDirectPermissions(), result.getInheritedPermissions());
	}
}
