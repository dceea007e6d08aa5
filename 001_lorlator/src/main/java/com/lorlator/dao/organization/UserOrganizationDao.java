/*
 * A static helper that sets a user's primary organization with a single MERGE keyed on user_id.
 * The same call creates the row or overwrites the organization of an existing one.
 */
package com.lorlator.dao.organization;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;

/**
 * The primary organization of each user ({@code user_primary_organization} table).
 */
public final class UserOrganizationDao {

	private UserOrganizationDao() {
	}

	public static void updatePrimaryOrganization(Connection connection, String userId, String organizationId) {
		QueryRunner.executeUpdate("UserOrganizationDao.updatePrimaryOrganization", connection,
				"MERGE INTO user_primary_organization (user_id, organization_id) KEY (user_id) VALUES (?, ?)",
				new StringParam(userId), new StringParam(organizationId));
	}
}
