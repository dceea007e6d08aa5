package com.lorlator.tx.user;

import com.lorlator.appl.organization.Organization;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * The choice of organizations in self-registration.
 */
final class SelfRegChangeOrgTX {

	private SelfRegChangeOrgTX() {
	}

	/** The ids of the organizations under the one with the id, which the user may choose from; none where it is missing. */
	static List<String> listOrganizations(ContextManager contextManager, Connection connection, String organizationId) {
		List<String> ids = new ArrayList<String>();
		Organization parent = Organization.exists(connection, organizationId)
				? Organization.load(contextManager, connection, organizationId) : null;
		if (parent != null) {
			for (Organization child : parent.getChildren(contextManager, connection))
				ids.add(child.getId());
		}
		return ids;
	}
}
