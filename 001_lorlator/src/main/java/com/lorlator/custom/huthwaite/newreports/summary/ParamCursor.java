package com.lorlator.custom.huthwaite.newreports.summary;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.RowMapper;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * The columns of the response report: nine columns per response (request, user, name, title, response, email,
 * score, start and end), then one per question of the exam in display order ({@code exam_result_column}).
 */
final class ParamCursor {

	private static final String[] FIXED_HEADER_KEYS = { "report.response.request", "report.response.user",
			"report.response.name", "report.response.title", "report.response.id", "report.response.email",
			"report.response.score", "report.response.start", "report.response.end" };

	private final List<ParamValue> params = new ArrayList<ParamValue>();

	private final List<String> headers = new ArrayList<String>();

	ParamCursor(Connection connection, ResourceBundle bundle, String examId) {
		for (String key : FIXED_HEADER_KEYS) {
			headers.add(bundle.getString(key));
		}
		QueryRunner.queryForList("ParamCursor.columns", connection,
				"SELECT item_id, section_id, subpart, label FROM exam_result_column WHERE exam_id = ? ORDER BY display_order",
				(RowMapper<Void>) rs -> {
					params.add(new ParamValue(rs.getInt(1), rs.getInt(2), rs.getString(3)));
					headers.add(rs.getString(4));
					return null;
				}, new StringParam(examId));
	}

	String[] getColumnHeaders() {
		return headers.toArray(new String[headers.size()]);
	}

	int getColumnCount() {
		return headers.size();
	}

	/** The question column at the position, counted from 1; null past the last. */
	ParamValue get(int position) {
		return position >= 1 && position <= params.size() ? params.get(position - 1) : null;
	}
}
