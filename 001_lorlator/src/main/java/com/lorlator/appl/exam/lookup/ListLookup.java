package com.lorlator.appl.exam.lookup;

import java.sql.Connection;
import java.util.List;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.forms.grading.model.FormOption;

/**
 * Finds the options chosen in a list answer of an attempt (table exam_answer_option).
 */
public class ListLookup {

	private final Connection connection;

	public ListLookup(Connection connection) {
		this.connection = connection;
	}

	/** The same as {@link #lookup}, under the name that the response report calls. */
	public List<FormOption> find(String attemptId, int itemId, int sectionId) {
		return lookup(attemptId, itemId, sectionId);
	}

	/** The options chosen for the question (item and section) in the attempt, in the order given. */
	public List<FormOption> lookup(String attemptId, int itemId, int sectionId) {
		return QueryRunner.queryList("ListLookup.lookup", connection,
				"SELECT field_id, option_value, option_text FROM exam_answer_option"
						+ " WHERE attempt_id = ? AND item_id = ? AND section_id = ? ORDER BY position",
				rs -> new FormOption(rs.getString(1), rs.getString(2), rs.getString(3)), new StringParam(attemptId),
				new IntParam(itemId), new IntParam(sectionId));
	}
}
