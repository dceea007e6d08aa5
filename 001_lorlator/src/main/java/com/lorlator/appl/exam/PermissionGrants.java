package com.lorlator.appl.exam;

import com.lorlator.appl.permission.PermissionChecker;

import java.sql.Connection;

/**
 * Who may set a published test's permission levels.
 */
public final class PermissionGrants {

	private PermissionGrants() {
	}

	/**
	 * Whether the user may give the test the levels (-1 where one is not set): a user with full access may set any,
	 * another none.
	 */
	public static boolean mayGrant(PermissionChecker checker, boolean fullAccess, Connection connection, int[] levels) {
		if (fullAccess) {
			return true;
		}
		for (int level : levels) {
			if (level >= 0) {
				return false;
			}
		}
		return true;
	}
}
