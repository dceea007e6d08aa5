/*
 * Static helpers that run pool_entry and pool_question statements through QueryRunner on a
 * connection passed to each call; the private constructor blocks instances. The three existence
 * checks share count, which runs a COUNT(*) query bound to one string and turns a null result into
 * zero. create, update and delete each write pool_entry by id, and findId resolves a name to an
 * id.
 */
package com.lorlator.dao.appl.pool;

import java.sql.Connection;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.ColumnType;

/**
 * The question pools of the question bank ({@code pool_entry} table): an id and a name; their questions are in
 * {@code pool_question}.
 */
public final class QuestionPoolDao {

	private QuestionPoolDao() {
	}

	public static boolean exists(Connection connection, String poolId) {
		// True for one matching row or several, since only count > 0 is tested.
		return count(connection, "SELECT COUNT(*) FROM pool_entry WHERE pool_id = ?", poolId) > 0;
	}

	/**
	 * Matches the name exactly as the database compares strings.
	 */
	public static boolean isNameTaken(Connection connection, String name) {
		return count(connection, "SELECT COUNT(*) FROM pool_entry WHERE name = ?", name) > 0;
	}

	/**
	 * Checks pool_question, not pool_entry, so an id with questions reports true even without a
	 * pool_entry row.
	 */
	public static boolean hasQuestions(Connection connection, String poolId) {
		return count(connection, "SELECT COUNT(*) FROM pool_question WHERE pool_id = ?", poolId) > 0;
	}

	public static void create(Connection connection, String poolId, String name) {
		QueryRunner.update("QuestionPoolDao.create", connection, "INSERT INTO pool_entry (pool_id, name) VALUES (?, ?)",
				new StringParam(poolId), new StringParam(name));
	}

	/** Renames the pool. */
	public static void update(Connection connection, String poolId, String name) {
		QueryRunner.update("QuestionPoolDao.update", connection, "UPDATE pool_entry SET name = ? WHERE pool_id = ?",
				new StringParam(name), new StringParam(poolId));
	}

	/** The id of the pool with the name, or null. */
	public static String findId(Connection connection, String name) {
		return QueryRunner.selectValue("QuestionPoolDao.findId", connection,
				"SELECT pool_id FROM pool_entry WHERE name = ?", ColumnType.STRING, new StringParam(name));
	}

	/**
	 * The statement touches only pool_entry; the pool's pool_question rows are not deleted here.
	 */
	public static void delete(Connection connection, String poolId) {
		QueryRunner.update("QuestionPoolDao.delete", connection, "DELETE FROM pool_entry WHERE pool_id = ?",
				new StringParam(poolId));
	}

	private static int count(Connection connection, String sql, String value) {
		Integer count = QueryRunner.selectValue("QuestionPoolDao.count", connection, sql, ColumnType.INTEGER,
				new StringParam(value));
		// Guards the unboxing: if selectValue yields null, calling intValue would throw
		// NullPointerException.
		return count == null ? 0 : count.intValue();
	}
}
