package com.lorlator.dao.competency;

import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;

import java.sql.Connection;

/** Runs update statements on the connection. */
class SqlUpdater {

	private final Connection connection;

	SqlUpdater(Connection connection) {
		this.connection = connection;
	}

	/** Runs the statement with the factory's parameters; the number of rows changed. */
	int update(String sql, ParameterFactory parameters) {
		return QueryRunner.update("SqlUpdater.update", connection, sql, parameters.getParams());
	}
}
