/*
 * Wraps the role names of an assignment so that privileges are tested by matching their enum names
 * against those roles.
 */
package com.lorlator.appl.access;

import com.lorlator.appl.user.Assignment;

import java.util.Set;

/**
 * The roles of users.
 */
public class RoleManager {

	public UserRoles getRoles(Assignment user) {
		return new UserRoles(user.getRoles());
	}

	/** The roles of one user. */
	public static final class UserRoles {

		private final Set<String> roles;

		UserRoles(Set<String> roles) {
			this.roles = roles;
		}

		public boolean has(Privilege privilege) {
			// A null role set holds no privilege, so this returns false instead of failing.
			return roles != null && roles.contains(privilege.name());
		}
	}
}
