package com.lorlator.appl.exam;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * The attempts of an exam session, at most the number of attempts the exam allows, in their order
 * ({@code exam_attempt_result} table).
 */
public class ResultSummary {

	private final int attempts;

	private List<ResultRow> rows = new ArrayList<ResultRow>();

	public ResultSummary(int attempts) {
		this.attempts = attempts;
	}

	public void load(Connection connection, String sessionKey) {
		rows = QueryRunner.queryForList("ResultSummary.load", connection,
				"SELECT label, href, score, max_score FROM exam_attempt_result WHERE session_key = ? ORDER BY attempt",
				rs -> new ResultRow(rs.getString(1), rs.getString(2), rs.getFloat(3), rs.getFloat(4)),
				new StringParam(sessionKey));
		if (rows.size() > attempts)
			rows = rows.subList(0, attempts);
	}

	public List<ResultRow> getRows() {
		return rows;
	}
}
