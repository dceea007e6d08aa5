package com.lorlator.appl.exam.profile;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.exam.ProfileListMapper;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the question pools configured for an exam's schedule (table exam_pool).
 */
public final class ProfileListLoader {

	private ProfileListLoader() {
	}

	/** The configured pools of the exam's schedule in their order, with their question counts. */
	public static ProfileListMapper load(Connection connection, String examCode, int scheduleId) {
		List<Pair<Integer, Integer>> rows = QueryRunner.queryList("ProfileListLoader.load", connection,
				"SELECT pool_id, question_count FROM exam_pool WHERE exam_code = ? AND schedule_id = ? ORDER BY position",
				rs -> Pair.of(rs.getInt(1), rs.getInt(2)), new StringParam(examCode), new IntParam(scheduleId));
		List<Integer> poolIds = new ArrayList<Integer>();
		List<Integer> counts = new ArrayList<Integer>();
		for (Pair<Integer, Integer> row : rows) {
			poolIds.add(row.first);
			counts.add(row.second);
		}
		return new ProfileListMapper(poolIds, counts);
	}
}
