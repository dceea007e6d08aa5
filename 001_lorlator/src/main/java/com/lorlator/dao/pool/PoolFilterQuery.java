package com.lorlator.dao.pool;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.ColumnType;
import com.lorlator.clock.DatabaseType;
import com.lorlator.clock.NullableParam;

import java.sql.Connection;
import java.util.List;

/**
 * The question pools configured for an exam's schedule (table exam_pool) as a filter on questions.
 */
public class PoolFilterQuery {

	private final Connection connection;

	public PoolFilterQuery(Connection connection) {
		this.connection = connection;
	}

	/** Whether pools are configured for the exam's schedule. */
	public boolean hasFilter(String examCode, int scheduleId) {
		Integer count = QueryRunner.queryOne("PoolFilterQuery.hasFilter", connection,
				"SELECT COUNT(*) FROM exam_pool WHERE exam_code = ? AND schedule_id = ?", ColumnType.INTEGER,
				new StringParam(examCode), new IntParam(scheduleId));
		return count != null && count > 0;
	}

	/** The condition that keeps the questions of the configured pools; its values are added to the parameters. */
	public static String buildSnippet(DatabaseType databaseType, String examCode, int scheduleId, List<NullableParam> params) {
		params.add(new StringParam(examCode));
		params.add(new IntParam(scheduleId));
		return "pool_id IN (SELECT pool_id FROM exam_pool WHERE exam_code = ? AND schedule_id = ?)";
	}
}
