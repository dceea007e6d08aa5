package com.lorlator.appl.question;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.ColumnType;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

/**
 * The question pools that belong to course sessions ({@code question_pool} table).
 */
public final class QuestionPoolDao {

	/** The name of the question pool ({@code pool_entry} table); null where there is none. */
	public static String getName(Connection connection, String poolId, com.lorlator.appl.article.ArticleSettings settings) {
		return QueryRunner.selectValue("QuestionPoolDao.getName", connection, "SELECT name FROM pool_entry WHERE pool_id = ?",
				com.lorlator.clock.ColumnType.STRING, new com.lorlator.A.values.StringParam(poolId));
	}

	/** Callers name the pool by its number too. */
	public static String getName(Connection connection, int poolId, com.lorlator.appl.article.ArticleSettings settings) {
		return getName(connection, String.valueOf(poolId), settings);
	}


	private QuestionPoolDao() {
	}

	private Connection connection;

	public QuestionPoolDao(Connection connection) {
		this.connection = connection;
	}

	/** Stores the pool's settings and replaces its entries. */
	public void save(com.lorlator.appl.article.ArticleSettings settings, PoolSettings pool) {
		QueryRunner.executeUpdate("QuestionPoolDao.save", connection,
				"UPDATE question_pool SET name = ?, prefix = ?, threshold = ?, pool_limit = ?, weight = ?, period = ?, flag = ? WHERE pool_id = ?",
				new StringParam(pool.getName()), new StringParam(pool.getPrefix()), com.lorlator.clock.NullableParam.of(pool.getThreshold()),
				com.lorlator.clock.NullableParam.of(pool.getLimit()), com.lorlator.clock.NullableParam.of(pool.getWeight()),
				new StringParam(pool.getPeriod() == null ? null : pool.getPeriod().getValue()),
				new StringParam(String.valueOf(pool.getFlag())), com.lorlator.clock.NullableParam.of(pool.getId()));
		QueryRunner.executeUpdate("QuestionPoolDao.deleteEntries", connection, "DELETE FROM question_pool_entry WHERE pool_id = ?",
				com.lorlator.clock.NullableParam.of(pool.getId()));
		for (QuestionPoolEntry entry : pool.getEntries()) {
			QueryRunner.executeUpdate("QuestionPoolDao.insertEntry", connection,
					"INSERT INTO question_pool_entry (code, pool_id, permission, user_id) VALUES (?, ?, ?, ?)",
					new StringParam(entry.getCode()), com.lorlator.clock.NullableParam.of(pool.getId()),
					new StringParam(entry.getPermission()), new StringParam(entry.getUserId()));
		}
	}

	/** The pool with its settings and entries, or null where there is none. */
	public static PoolSettings loadSettings(Connection connection, int poolId) {
		PoolSettings pool = findPool(connection, poolId);
		if (pool == null) {
			return null;
		}
		QueryRunner.queryOne("QuestionPoolDao.loadSettings", connection,
				"SELECT prefix, threshold, pool_limit, weight, period, flag FROM question_pool WHERE pool_id = ?", rs -> {
					pool.setPrefix(rs.getString(1));
					pool.setThreshold(rs.getFloat(2));
					pool.setLimit(rs.getInt(3));
					pool.setWeight(rs.getFloat(4));
					pool.setPeriod(com.lorlator.core.period.CompletionPeriod.fromString(rs.getString(5)));
					pool.setFlag(rs.getBoolean(6));
					return pool;
				}, com.lorlator.clock.NullableParam.of(poolId));
		pool.setEntries(QueryRunner.queryList("QuestionPoolDao.loadEntries", connection,
				"SELECT code, pool_id, permission, user_id FROM question_pool_entry WHERE pool_id = ?",
				rs -> new QuestionPoolEntry(rs.getString(1), rs.getInt(2), rs.getString(3), rs.getString(4)),
				com.lorlator.clock.NullableParam.of(poolId)));
		return pool;
	}

	/** The code of the pool's entry for the permission and user; null where there is none. */
	public static String findPoolCode(Connection connection, int poolId, String permission, String userId) {
		return QueryRunner.queryOne("QuestionPoolDao.findPoolCode", connection,
				"SELECT code FROM question_pool_entry WHERE pool_id = ? AND permission = ? AND user_id = ?", ColumnType.STRING,
				com.lorlator.clock.NullableParam.of(poolId), new StringParam(permission), new StringParam(userId));
	}

	/** Replaces the users permitted on the pool. */
	public static void saveUserPermissions(Connection connection, Object store, int poolId, List<PoolPermissionEntry> entries) {
		QueryRunner.executeUpdate("QuestionPoolDao.deleteUsers", connection, "DELETE FROM question_pool_user WHERE pool_id = ?",
				com.lorlator.clock.NullableParam.of(poolId));
		for (PoolPermissionEntry entry : entries) {
			QueryRunner.executeUpdate("QuestionPoolDao.insertUser", connection,
					"INSERT INTO question_pool_user (pool_id, user_id) VALUES (?, ?)",
					com.lorlator.clock.NullableParam.of(entry.getPoolId()), new StringParam(entry.getUserId()));
		}
	}

	/** The ids of the exam objects that the pool is linked to. */
	public static List<Integer> loadObjectIds(Connection connection, int poolId) {
		return QueryRunner.queryList("QuestionPoolDao.loadObjectIds", connection,
				"SELECT object_id FROM exam_pool_link WHERE pool_id = ?", ColumnType.INT, com.lorlator.clock.NullableParam.of(poolId));
	}

	/** The pool and the pools right under it. */
	public static List<Integer> listLinkedPoolIds(Connection connection, int poolId) {
		return QueryRunner.queryList("QuestionPoolDao.listLinkedPoolIds", connection,
				"SELECT pool_id FROM question_pool WHERE pool_id = ? OR parent_id = ? ORDER BY pool_id", ColumnType.INT,
				com.lorlator.clock.NullableParam.of(poolId), com.lorlator.clock.NullableParam.of(poolId));
	}

	/** Whether a pool right under the parent pool (a top pool for {@link QuestionPermissions#NO_PARENT}) has the name, in any case. */
	public static boolean isNameTaken(Connection connection, String name, int parentId) {
		Integer count = parentId == QuestionPermissions.NO_PARENT
				? QueryRunner.queryOne("QuestionPoolDao.isNameTakenTop", connection,
						"SELECT COUNT(*) FROM question_pool WHERE LOWER(name) = LOWER(?) AND parent_id IS NULL", ColumnType.INT,
						new StringParam(name))
				: QueryRunner.queryOne("QuestionPoolDao.isNameTaken", connection,
						"SELECT COUNT(*) FROM question_pool WHERE LOWER(name) = LOWER(?) AND parent_id = ?", ColumnType.INT,
						new StringParam(name), com.lorlator.clock.NullableParam.of(parentId));
		return count != null && count > 0;
	}

	/** The ids of the session's question pools. */
	public static List<Integer> findQuestionPoolIds(Connection connection, String sessionId, String courseId) {
		return QueryRunner.queryList("QuestionPoolDao.findQuestionPoolIds", connection,
				"SELECT pool_id FROM question_pool WHERE session_id = ? AND course_id = ?", ColumnType.INT,
				new StringParam(sessionId), new StringParam(courseId));
	}

	/** Deletes the session's question pools. */
	public static void deleteBySession(Connection connection, String sessionId, String courseId) {
		QueryRunner.executeUpdate("QuestionPoolDao.deleteBySession", connection,
				"DELETE FROM question_pool WHERE session_id = ? AND course_id = ?", new StringParam(sessionId),
				new StringParam(courseId));
	}

	/** The pool with the id, or null where there is none. */
	public static PoolSettings findPool(Connection connection, int poolId) {
		return QueryRunner.queryOne("QuestionPoolDao.findPool", connection,
				"SELECT pool_id, parent_id, name FROM question_pool WHERE pool_id = ?", QuestionPoolDao::toPool,
				com.lorlator.clock.NullableParam.of(poolId));
	}

	/** The ids of the pools right under the parent pool; of the top pools for {@link QuestionPermissions#NO_PARENT}. */
	public static List<Integer> findChildIds(int parentId, Connection connection) {
		return parentId == QuestionPermissions.NO_PARENT
				? QueryRunner.queryList("QuestionPoolDao.findTopIds", connection,
						"SELECT pool_id FROM question_pool WHERE parent_id IS NULL ORDER BY pool_id", ColumnType.INT)
				: QueryRunner.queryList("QuestionPoolDao.findChildIds", connection,
						"SELECT pool_id FROM question_pool WHERE parent_id = ? ORDER BY pool_id", ColumnType.INT,
						com.lorlator.clock.NullableParam.of(parentId));
	}

	/** Whether the pool lies under the root pool (or is it). */
	public static boolean isChildOf(Connection connection, int poolId, int rootId) {
		java.util.Set<Integer> seen = new java.util.HashSet<Integer>();
		for (int id = poolId; id != QuestionPermissions.NO_PARENT && seen.add(id);) {
			if (id == rootId) {
				return true;
			}
			PoolSettings pool = findPool(connection, id);
			id = pool == null ? QuestionPermissions.NO_PARENT : pool.getParentId();
		}
		return false;
	}

	/** Whether the pool exists. */
	public static boolean isAccessible(Connection connection, int poolId, com.lorlator.appl.article.ArticleSettings settings) {
		return (settings == null ? findPool(connection, poolId) : settings.findPool(connection, poolId)) != null;
	}

	private static PoolSettings toPool(ResultSet rs) throws java.sql.SQLException {
		int parentId = rs.getInt(2);
		return new PoolSettings(rs.getInt(1), rs.wasNull() ? QuestionPermissions.NO_PARENT : parentId, rs.getString(3));
	}
}
