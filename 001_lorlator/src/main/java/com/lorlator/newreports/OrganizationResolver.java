package com.lorlator.newreports;

import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.core.CurrentUser;

import java.sql.Connection;
import java.util.Set;

/**
 * Finds the organizations that a report run covers when none are selected: those the running user may see.
 */
public class OrganizationResolver {

	private final Assignment user;

	public OrganizationResolver(Assignment user) {
		this.user = user;
	}

	public Set<String> resolveOrganizationIds(ContextManager contextManager, Connection connection, CurrentUser currentUser) {
		return user.getAccessibleOrganizationIds(contextManager, connection, contextManager.getAccessResolver());
	}
}
