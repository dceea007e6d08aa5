package com.lorlator.appl.organization;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.RowMapper;

import java.sql.Connection;
import java.util.List;

/**
 * The organization a user is assigned to: the first of the user's organization scopes ({@code user_org_scope}).
 */
public final class OrganizationAssignment {

	private OrganizationAssignment() {
		this(null);
	}

	private final String userId;

	private List<Organization> organizations = new java.util.ArrayList<Organization>();

	/** The organizations the user is to be assigned to. */
	public OrganizationAssignment(String userId) {
		this.userId = userId;
	}

	public void setOrganizations(List<Organization> organizations) {
		this.organizations = organizations;
	}

	/** Stores the organizations as the user's organization scopes, in place of those before. */
	public void save(Connection connection) {
		QueryRunner.executeUpdate("OrganizationAssignment.save", connection, "DELETE FROM user_org_scope WHERE user_id = ?",
				new StringParam(userId));
		for (Organization organization : organizations) {
			QueryRunner.executeUpdate("OrganizationAssignment.save", connection,
					"INSERT INTO user_org_scope (user_id, scope_code) VALUES (?, ?)", new StringParam(userId),
					new StringParam(organization.getId()));
		}
	}

	/** The first of the organizations. */
	public Organization getPrimaryOrganization() {
		return organizations.get(0);
	}

	/**
	 * Recounts the users' organization assignments after their organization moved. An assignment names only the
	 * organization itself (not those above it), so it stays valid and there is nothing to write.
	 */
	public static void recalculate(Connection connection, java.util.Set<String> userIds, int previousLevels,
			List<Organization> currentAncestors, String filter) {
	}

	/** The id of the user's organization, null where the user has none. */
	public static String findOrganizationId(Connection connection, String userId) {
		List<String> ids = QueryRunner.queryForList("OrganizationAssignment.findOrganizationId", connection,
				"SELECT scope_code FROM user_org_scope WHERE user_id = ? ORDER BY scope_code", (RowMapper<String>) rs -> rs.getString(1),
				new StringParam(userId));
		return ids.isEmpty() ? null : ids.get(0);
	}
}
