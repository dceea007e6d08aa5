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
