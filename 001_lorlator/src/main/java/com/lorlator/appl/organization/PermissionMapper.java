package com.lorlator.appl.organization;

import java.util.Set;

/** Turns permissions on an organization into the bit flags that the organization tree's nodes carry. */
final class PermissionMapper {

	private PermissionMapper() {
	}

	/** One bit per permission, at its position in {@link OrganizationSummary.Permission}. */
	static int toFlags(Set<OrganizationSummary.Permission> permissions) {
		int flags = 0;
		for (OrganizationSummary.Permission permission : permissions) {
			flags |= 1 << permission.ordinal();
		}
		return flags;
	}
}
