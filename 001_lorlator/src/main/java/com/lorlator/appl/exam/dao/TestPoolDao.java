/*
 * Reads and writes test_pool rows over the caller's connection, one QueryRunner statement per
 * method. A new pool's id comes from nextId and is then passed to create; existsByName checks a
 * name first.
 */
package com.lorlator.appl.exam.dao;

import java.sql.Connection;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.ColumnType;

/** The test pools ({@code test_pool} table): a numeric id and a name. */
public final class TestPoolDao {

	private TestPoolDao() {
	}

	public static boolean existsByName(Connection connection, String name) {
		Integer count = QueryRunner.selectValue("TestPoolDao.existsByName", connection,
				"SELECT COUNT(*) FROM test_pool WHERE name = ?", ColumnType.INTEGER, new StringParam(name));
		// A null count is read as no match, so the method answers false rather than failing.
		return count != null && count.intValue() > 0;
	}

	/** The id that the next test pool gets. */
	public static int nextId(Connection connection) {
		Integer max = QueryRunner.selectValue("TestPoolDao.nextId", connection, "SELECT MAX(pool_id) FROM test_pool",
				ColumnType.INTEGER);
		// An empty table gives MAX as NULL, so the first pool gets 1; with ids 1, 2 and 5 the next
		// is 6, and gaps are not reused.
		return max == null ? 1 : max.intValue() + 1;
	}

	public static void create(Connection connection, int poolId, String name) {
		QueryRunner.update("TestPoolDao.create", connection, "INSERT INTO test_pool (pool_id, name) VALUES (?, ?)",
				new IntParam(poolId), new StringParam(name));
	}

	public static void rename(Connection connection, String name, int poolId) {
		QueryRunner.update("TestPoolDao.rename", connection, "UPDATE test_pool SET name = ? WHERE pool_id = ?",
				new StringParam(name), new IntParam(poolId));
	}

	public static void delete(Connection connection, int poolId) {
		QueryRunner.update("TestPoolDao.delete", connection, "DELETE FROM test_pool WHERE pool_id = ?",
				new IntParam(poolId));
	}
}
