package com.lorlator.appl.organization;

import java.util.Set;

/** An organization as a list of organizations shows it: whether the user belongs to it and may see or manage it. */
public class OrganizationView {

	private final Organization organization;

	private final boolean member;

	private final Set<OrganizationSummary.Permission> permissions;

	public OrganizationView(Organization organization, boolean member, Set<OrganizationSummary.Permission> permissions) {
		this.organization = organization;
		this.member = member;
		this.permissions = permissions;
	}

	public Organization getOrganization() {
		return organization;
	}

	public boolean isMember() {
		return member;
	}

	public Set<OrganizationSummary.Permission> getPermissions() {
		return permissions;
	}
}
