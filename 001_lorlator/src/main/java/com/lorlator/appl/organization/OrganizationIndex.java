/*
 * Lists the organizations named by a user's organization scopes, joining organization,
 * user_org_scope and user_account so that the user is found by username rather than by user id.
 */
package com.lorlator.appl.organization;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;
import java.util.List;

/** The organizations of users' organization scopes ({@code user_org_scope}), by login name. */
public final class OrganizationIndex {

	private final Connection connection;

	public OrganizationIndex(final Connection connection) {
		this.connection = connection;
	}

	/** The user's organizations, as entries, by name. */
	public List<OrganizationEntry> listEntries(final String loginName) {
		// An unknown username or a user without scopes gives an empty list; a scope code with no
		// organization row drops out of the inner join.
		return QueryRunner.queryForList("OrganizationIndex.listEntries", connection,
				"SELECT o.code, o.name FROM organization o JOIN user_org_scope s ON s.scope_code = o.code"
						+ " JOIN user_account u ON u.user_id = s.user_id WHERE u.username = ? ORDER BY o.name",
				rs -> new OrganizationEntry(rs.getString(1), rs.getString(2)), new StringParam(loginName));
	}

	/**
	 * Runs the full listing query and counts its rows.
	 */
	public int countOrganizations(final String loginName) {
		return listEntries(loginName).size();
	}
}
