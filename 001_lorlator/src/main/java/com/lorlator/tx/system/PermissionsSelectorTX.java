package com.lorlator.tx.system;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessControl;

/**
 * The selector of the permissions that users hold on an object.
 */
public final class PermissionsSelectorTX {

	private PermissionsSelectorTX() {
	}

	/** Whether the user may set permissions with the selector: a system administrator may. */
	public static boolean hasAccess(String selectorType, AccessControl accessControl) {
		return accessControl.hasAccess(Permission.SYSTEM_ADMINISTRATION);
	}
}
