package com.lorlator.core;

import java.sql.Connection;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.settings.ClientSettings;
import com.lorlator.clock.RowMapper;

/** The site's clients (tenants): their settings, and which organizations stand for a client. */
public class ClientManager {

	private final ContextManager contextManager;

	public ClientManager(ContextManager contextManager) {
		this.contextManager = contextManager;
	}

	/** The settings of the client; the site has one client, so these are the site's client settings. */
	public ClientSettings getClientSettings(String clientId) {
		return contextManager.getClientSettings();
	}

	/** Whether the organization is a client, one that other organizations belong to ({@code client_organization}). */
	public boolean isClientOrganization(Connection connection, String organizationId) {
		return !QueryRunner.queryForList("ClientManager.isClientOrganization", connection,
				"SELECT client_id FROM client_organization WHERE client_id = ?", (RowMapper<String>) rs -> rs.getString(1),
				new StringParam(organizationId)).isEmpty();
	}
}
