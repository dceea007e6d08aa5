package com.lorlator.appl.exam;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

/**
 * The columns of an exam's result report: the ten columns of each attempt (code, two person columns, score, attempt,
 * status, result, remark, start and end), then one column per question of the exam in display order (table
 * exam_result_column).
 */
public final class CompletedModulePredicate {

	private static final String[] FIXED_HEADER_KEYS = { "report.exam.code", "report.exam.id", "report.exam.name",
			"report.exam.score", "report.exam.attempt", "report.exam.status",
			"report.exam.result", "report.exam.remark", "report.exam.start", "report.exam.end" };

	private final List<DisplayInfoFunction> displayInfos;

	private final String[] columnHeaders;

	public CompletedModulePredicate(Connection connection, ResourceBundle bundle, String examId) {
		displayInfos = QueryRunner.queryList("CompletedModulePredicate.columns", connection,
				"SELECT item_id, section_id, subpart, label FROM exam_result_column WHERE exam_id = ? ORDER BY display_order",
				rs -> new DisplayInfoFunction(rs.getInt(1), rs.getInt(2), rs.getString(3), rs.getString(4)),
				new StringParam(examId));
		columnHeaders = new String[FIXED_HEADER_KEYS.length + displayInfos.size()];
		for (int i = 0; i < FIXED_HEADER_KEYS.length; i++) {
			columnHeaders[i] = bundle.getString(FIXED_HEADER_KEYS[i]);
		}
		for (int i = 0; i < displayInfos.size(); i++) {
			columnHeaders[FIXED_HEADER_KEYS.length + i] = displayInfos.get(i).label;
		}
	}

	public String[] getColumnHeaders() {
		return columnHeaders.clone();
	}

	public int getColumnCount() {
		return columnHeaders.length;
	}

	/** The question column at the display order, counted from 1; null past the last. */
	public DisplayInfoFunction getDisplayInfo(int displayOrder) {
		return displayOrder >= 1 && displayOrder <= displayInfos.size() ? displayInfos.get(displayOrder - 1) : null;
	}
}
