package com.lorlator.appl.organization;

import com.lorlator.appl.user.Assignment;

import java.sql.Connection;

/** The organizations an administrator may manage; new organizations are created through it. */
public abstract class OrganizationScope {

    /** Code of the scope, as stored with the users it is assigned to. */
    public abstract String getCode();

    /** Creates the organization; the creator may be null. */
    public void create(final Connection cnx, final Organization organization, final Assignment creator) {
        organization.insert(cnx);
    }
}
