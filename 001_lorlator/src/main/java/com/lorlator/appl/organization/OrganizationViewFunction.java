/*
 * Maps an organization id to its view for one user: the organization comes from the map given at
 * construction, membership from the user's own set of ids, and permissions from a summary
 * evaluated against the user's assignment, level and the organization's level.
 */
package com.lorlator.appl.organization;

import java.util.Map;
import java.util.Set;

import com.google.common.base.Function;
import com.lorlator.appl.catalog.dynamicattributes.AttributeList;
import com.lorlator.appl.user.Assignment;

/** Builds the view of an organization (by id) for the user: membership, and permissions by the levels. */
final class OrganizationViewFunction implements Function<String, OrganizationView> {

	private final OrganizationService service;

	private final Set<String> userOrganizationIds;

	private final Assignment assignment;

	private final int userLevel;

	private final Map<String, Organization> organizations;

	OrganizationViewFunction(OrganizationService service, Set<String> userOrganizationIds, Assignment assignment,
			int userLevel, Map<String, Organization> organizations, AttributeList attributes) {
		this.service = service;
		this.userOrganizationIds = userOrganizationIds;
		this.assignment = assignment;
		this.userLevel = userLevel;
		this.organizations = organizations;
	}

	@Override
	public OrganizationView apply(String organizationId) {
		Organization organization = organizations.get(organizationId);
		OrganizationSummary summary = new OrganizationSummary(organizationId);
		// An id missing from the map still yields a view, with a null organization and the
		// summary's permissions left unevaluated; the membership check runs either way.
		if (organization != null) {
			// The organization's level is read through the service's context and connection.
			summary.evaluate(assignment, userLevel, organization.getLevel(OrganizationService.contextOf(service),
					OrganizationService.connectionOf(service)));
		}
		return new OrganizationView(organization, userOrganizationIds.contains(organizationId), summary.getPermissions());
	}
}
