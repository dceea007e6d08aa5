package com.lorlator.appl.nav;

import java.sql.Connection;

/**
 * Reads what the task lists need of the catalog, on the connection.
 */
public class CatalogLoader {

	private final Connection connection;

	public CatalogLoader(Connection connection) {
		this.connection = connection;
	}
}
