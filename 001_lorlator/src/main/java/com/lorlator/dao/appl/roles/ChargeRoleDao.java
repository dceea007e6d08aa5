package com.lorlator.dao.appl.roles;

import com.lorlator.appl.rules.ChargeRole;
import com.lorlator.appl.user.Assignment;

import java.sql.Connection;

/** Finds users' parts in the charging of registrations. */
public final class ChargeRoleDao {

	/** The connection is not read: the part comes from the user's account. */
	public ChargeRoleDao(final Connection connection) {
	}

	/** The user's part: the user's primary role where it names one (MANAGER, OWNER); null otherwise. */
	public ChargeRole findRole(final Assignment user) {
		for (final ChargeRole role : ChargeRole.values()) {
			if (role.name().equalsIgnoreCase(user.getPrimaryRole())) {
				return role;
			}
		}
		return null;
	}
}
