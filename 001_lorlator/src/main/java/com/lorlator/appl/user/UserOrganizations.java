package com.lorlator.appl.user;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.organization.OrganizationScope;

import java.sql.Connection;

/** The organization scopes a user is assigned to ({@code user_org_scope} table). */
public final class UserOrganizations {

    private final String userId;

    UserOrganizations(final String userId) {
        this.userId = userId;
    }

    /** The codes of the scopes the user is assigned to. */
    public java.util.Set<String> getScopeCodes(final Connection cnx) {
        return new java.util.LinkedHashSet<String>(QueryRunner.queryForList("UserOrganizations.getScopeCodes", cnx,
            "SELECT scope_code FROM user_org_scope WHERE user_id = ?", (com.lorlator.clock.RowMapper<String>) rs -> rs.getString(1),
            new StringParam(userId)));
    }

    /** The organization of the id, null for none. */
    public com.lorlator.appl.organization.Organization get(final String organizationId) {
        return organizationId == null ? null : com.lorlator.core.ContextManager.getInstance().getOrganizations().get(organizationId);
    }

    /** The organizations (of the organization tree) that the user's scopes name. */
    public java.util.List<com.lorlator.appl.organization.Organization> getOrganizations() {
        final com.lorlator.core.ContextManager cm = com.lorlator.core.ContextManager.getInstance();
        final Connection cnx = cm.getConnectionProvider().getConnection(UserOrganizations.class);
        try {
            final java.util.List<com.lorlator.appl.organization.Organization> organizations = new java.util.ArrayList<>();
            for (final String code : getScopeCodes(cnx)) {
                if (com.lorlator.appl.organization.Organization.exists(cnx, code)) {
                    organizations.add(com.lorlator.appl.organization.Organization.load(cnx, code));
                }
            }
            return organizations;
        } finally {
            cm.getConnectionProvider().release(cnx);
        }
    }

    /** Assigns the user to the scope. */
    public void assign(final OrganizationScope scope, final Connection cnx) {
        QueryRunner.executeUpdate("UserOrganizations.assign", cnx,
            "INSERT INTO user_org_scope (user_id, scope_code) VALUES (?, ?)",
            new StringParam(userId), new StringParam(scope.getCode()));
    }
}
