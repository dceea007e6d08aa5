/*
 * Reassigns an organization to a client by deleting its client_organization rows and then
 * inserting one row that links it to the new client.
 */
package com.lorlator.dao.client.organization;

import java.sql.Connection;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.core.ContextManager;

/** Which client (top organization) each organization belongs to ({@code client_organization} table). */
public final class ClientOrganizationDao {

	private ClientOrganizationDao() {
	}

	/** Moves the organization to the client. */
	public static void moveOrganization(ContextManager contextManager, Connection connection, String clientId,
			String organizationId) {
		// Runs before the insert so that an organization that already had one or more clients
		// keeps only the new link; the context manager is not read.
		QueryRunner.update("ClientOrganizationDao.moveOrganization", connection,
				"DELETE FROM client_organization WHERE organization_id = ?", new StringParam(organizationId));
		QueryRunner.update("ClientOrganizationDao.moveOrganization", connection,
				"INSERT INTO client_organization (client_id, organization_id) VALUES (?, ?)", new StringParam(clientId),
				new StringParam(organizationId));
	}
}
