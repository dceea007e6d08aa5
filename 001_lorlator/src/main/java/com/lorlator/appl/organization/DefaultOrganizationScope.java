/*
 * Gives an organization scope a code made from a role type and a scope type; the assignment passed
 * in is not kept.
 */
package com.lorlator.appl.organization;

import com.lorlator.access.control.model.role.RoleType;
import com.lorlator.access.control.model.scope.ScopeType;
import com.lorlator.appl.user.Assignment;

/** An assignment's organization scope of the given role and scope type. */
public class DefaultOrganizationScope extends OrganizationScope {

    private final RoleType roleType;
    private final ScopeType scopeType;

    public DefaultOrganizationScope(final Assignment assignment, final RoleType roleType, final ScopeType scopeType) {
        this.roleType = roleType;
        this.scopeType = scopeType;
    }

    @Override
    public String getCode() {
        // Joins the two enum constant names with a slash, so role R and scope S give "R/S".
        return roleType.name() + '/' + scopeType.name();
    }
}
