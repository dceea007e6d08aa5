package com.lorlator.appl.user;

import java.util.Set;

/** The organizations on a user's path: the user's organizations and those above them. */
public final class OrganizationPath {

	private final Set<String> organizationIds;

	public OrganizationPath(Set<String> organizationIds) {
		this.organizationIds = organizationIds;
	}

	/** Whether the organization lies on the path. */
	public boolean includes(String organizationId) {
		return organizationIds.contains(organizationId);
	}
}
