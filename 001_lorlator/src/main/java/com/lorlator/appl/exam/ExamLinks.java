package com.lorlator.appl.exam;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.clock.ColumnType;
import com.lorlator.clock.NullableParam;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The links of exam objects to the question pools they draw from ({@code exam_pool_link} table). */
public enum ExamLinks {

	INSTANCE;

	/** How many exam objects the pool is linked to. */
	public int countLinks(Connection connection, int poolId) {
		Integer count = QueryRunner.queryOne("ExamLinks.countLinks", connection,
				"SELECT COUNT(*) FROM exam_pool_link WHERE pool_id = ?", ColumnType.INT, NullableParam.of(poolId));
		return count == null ? 0 : count;
	}

	/** The pools that the exam objects are linked to. */
	public List<Integer> findLinks(Connection connection, List<?> objectIds) {
		Set<Integer> poolIds = new LinkedHashSet<Integer>();
		for (Object objectId : objectIds) {
			poolIds.addAll(QueryRunner.queryList("ExamLinks.findLinks", connection,
					"SELECT pool_id FROM exam_pool_link WHERE object_id = ?", ColumnType.INT,
					NullableParam.of(((Number) objectId).intValue())));
		}
		return new ArrayList<Integer>(poolIds);
	}

	/** Removes the links to the pools. */
	public void removeLinks(Connection connection, List<?> poolIds) {
		for (Object poolId : poolIds) {
			QueryRunner.executeUpdate("ExamLinks.removeLinks", connection, "DELETE FROM exam_pool_link WHERE pool_id = ?",
					NullableParam.of(((Number) poolId).intValue()));
		}
	}
}
