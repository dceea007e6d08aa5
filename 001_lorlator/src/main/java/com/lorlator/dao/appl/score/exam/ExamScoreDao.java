package com.lorlator.dao.appl.score.exam;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;

/**
 * Reads exam scores.
 */
public final class ExamScoreDao {

	private ExamScoreDao() {
	}

	/** The highest score that the exam's questions give together; 0 for an exam without questions. */
	public static float calculateScore(Connection connection, String examId) {
		Float score = QueryRunner.queryOne("ExamScoreDao.calculateScore", connection,
				"SELECT SUM(POINTS) FROM EXAM_ITEM WHERE EXAM_ID = ?", rs -> rs.getFloat(1),
				new StringParam(examId));
		return score == null ? 0 : score;
	}
}
