package com.lorlator.appl.organization;

import com.lorlator.error.AppException;

import java.sql.Connection;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** Looks up organizations of the organization tree. */
public class OrganizationManager {

    /** Loads the organization; throws AppException if there is none. */
    public Organization getOrganization(final Connection cnx, final String id) {
        return Organization.load(cnx, id);
    }

    /** Loads the organization; throws AppException if there is none. */
    public Organization findOrganization(final Connection cnx, final String id) {
        return Organization.load(cnx, id);
    }

    /** The same as {@link #findOrganization}, under the name that the Thales detail report calls. */
    public Organization find(final Connection cnx, final String id) {
        return findOrganization(cnx, id);
    }

    /** The organizations of the given ids by id; ids without an organization are left out. */
    public Map<String, Organization> findByIds(final Connection cnx, final Collection<String> ids) {
        final Map<String, Organization> organizations = new HashMap<>();
        for (final String id : ids) {
            try {
                organizations.put(id, Organization.load(cnx, id));
            } catch (final AppException e) {
                // no such organization
            }
        }
        return organizations;
    }
}
