package com.lorlator.appl.organization;

import java.util.Set;

import com.google.common.base.Predicate;

/** Keeps the organizations (by id) that the user may access. */
final class Sessions2 implements Predicate<String> {

	private final Set<String> accessibleIds;

	Sessions2(OrganizationService service, Set<String> accessibleIds) {
		this.accessibleIds = accessibleIds;
	}

	@Override
	public boolean apply(String organizationId) {
		return accessibleIds.contains(organizationId);
	}
}
