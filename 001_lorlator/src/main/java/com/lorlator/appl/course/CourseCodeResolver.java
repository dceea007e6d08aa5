package com.lorlator.appl.course;

import com.google.common.base.Optional;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.organization.Organization;
import com.lorlator.appl.organization.OrganizationManager;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;

import java.sql.Connection;

/** Finds the organization whose catalog settings apply to a user's course. */
public class CourseCodeResolver {

	public CourseCodeResolver(OrganizationManager organizationManager) {
	}

	/** The enrollment policy of the course for the user: that of the organization whose catalog settings apply. */
	public com.lorlator.appl.catalog.policy.EnrollmentPolicy resolvePolicy(Connection connection, CourseOffering offering,
			Optional<Assignment> assignment) {
		return ContextManager.getInstance().getPolicies().findPolicy(connection,
				resolve(connection, offering, assignment).getOrganizationId());
	}

	/** Accounts keep no organization of their own, so the site's root organization. */
	public Organization resolve(Connection connection, CourseOffering offering, Optional<Assignment> assignment) {
		return ContextManager.getInstance().getSettings().getRootOrganization();
	}
}
