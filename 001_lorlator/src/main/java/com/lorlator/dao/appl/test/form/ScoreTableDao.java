package com.lorlator.dao.appl.test.form;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.ar.assessment.ScoreTable;

import java.sql.Connection;

/** Reads the points of the questions of test forms and tests ({@code test_score}). */
public final class ScoreTableDao {

	private final Connection connection;

	public ScoreTableDao(Connection connection) {
		this.connection = connection;
	}

	/** The score table of the form or test; null where it has none. */
	public ScoreTable load(String formId) {
		final ScoreTable table = new ScoreTable();
		table.setFormId(formId);
		QueryRunner.run("ScoreTableDao.load", connection, "SELECT question_id, points FROM test_score WHERE form_id = ?",
				(com.lorlator.clock.RowProcessor) rs -> table.getPoints().put(rs.getString(1), rs.getFloat(2)), new StringParam(formId));
		return table.getPoints().isEmpty() ? null : table;
	}
}
