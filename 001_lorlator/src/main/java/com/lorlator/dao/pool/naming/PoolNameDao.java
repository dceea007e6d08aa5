package com.lorlator.dao.pool.naming;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.ColumnType;

import java.sql.Connection;

/** The names taken by question pools ({@code question_pool} table). */
public class PoolNameDao {

	private final Connection connection;

	public PoolNameDao(Connection connection) {
		this.connection = connection;
	}

	/** Whether no pool has the name. */
	public boolean isNameAvailable(String name) {
		Integer count = QueryRunner.queryOne("PoolNameDao.isNameAvailable", connection,
				"SELECT COUNT(*) FROM question_pool WHERE name = ?", ColumnType.INT, new StringParam(name));
		return count == null || count == 0;
	}
}
