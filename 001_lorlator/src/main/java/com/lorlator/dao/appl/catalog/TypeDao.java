package com.lorlator.dao.appl.catalog;

import java.sql.Connection;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.catalog.TypeEntry;

/**
 * Reads the session types of the catalog ({@code catalog_session_type} table).
 */
public class TypeDao {

	private final Connection connection;

	public TypeDao(Connection connection) {
		this.connection = connection;
	}

	/** The type of the id, or null where there is none. */
	public TypeEntry find(String typeId) {
		return QueryRunner.queryOne("TypeDao.find", connection,
				"SELECT type_id, code FROM catalog_session_type WHERE type_id = ?",
				rs -> new TypeEntry(rs.getString(1), rs.getString(2)), new StringParam(typeId));
	}
}
