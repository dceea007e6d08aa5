package com.lorlator.appl.organization;

import java.sql.Connection;
import java.util.LinkedHashSet;
import java.util.Set;

import com.lorlator.core.ContextManager;
import com.lorlator.core.index.IndexType;

/**
 * Keeps the search index up to date after an organization changes: the documents of its users (which show their
 * organization) are rebuilt; with a full load those of the organizations below it too.
 */
public class OrganizationIndexer {

	private final ContextManager contextManager;

	private final Connection connection;

	public OrganizationIndexer(ContextManager contextManager, Connection connection) {
		this.contextManager = contextManager;
		this.connection = connection;
	}

	public void index(Organization organization, boolean fullLoad) {
		Set<String> userIds = new LinkedHashSet<String>(Organization.findUserIds(connection, organization.getId(), ""));
		if (fullLoad && Organization.exists(connection, organization.getId())) {
			for (Organization below : organization.getDescendants(contextManager, connection)) {
				userIds.addAll(Organization.findUserIds(connection, below.getId(), ""));
			}
		}
		if (!userIds.isEmpty()) {
			contextManager.getIndexManager().reindex(IndexType.USER, connection, userIds, false);
		}
	}
}
