package com.lorlator.dao.appl.exam.score;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.RowMapper;

import java.sql.Connection;

/** Applies the points given by regrading an exam's questions ({@code score_adjustment} table). */
public final class ScoreAdjuster {

	private static final RowMapper<Float> POINTS = rs -> rs.getFloat(1);

	private ScoreAdjuster() {
	}

	/** The score with the adjustments of the exam's questions numbered from start to end added. */
	public static float adjust(Connection connection, String examCode, int start, int end, float score) {
		Float points = QueryRunner.selectValue("ScoreAdjuster.adjust", connection,
				"SELECT SUM(points) FROM score_adjustment WHERE exam_code = ? AND question_number BETWEEN ? AND ?",
				POINTS, new StringParam(examCode), new IntParam(start), new IntParam(end));
		return points == null ? score : score + points.floatValue();
	}
}
