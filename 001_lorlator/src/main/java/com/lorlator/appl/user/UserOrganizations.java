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

    /** Assigns the user to the scope. */
    public void assign(final OrganizationScope scope, final Connection cnx) {
        QueryRunner.executeUpdate("UserOrganizations.assign", cnx,
            "INSERT INTO user_org_scope (user_id, scope_code) VALUES (?, ?)",
            new StringParam(userId), new StringParam(scope.getCode()));
    }
}
