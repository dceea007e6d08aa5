package com.lorlator.dao.appl.question.choices;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.RowMapper;

import java.sql.Connection;
import java.util.List;

/** The set of choices of a multiple-answer question ({@code question_choice}). */
public final class ChoiceSet {

	private final List<String> labels;

	ChoiceSet(List<String> labels) {
		this.labels = labels;
	}

	/** The question's choices, or null when it has none. */
	public static ChoiceSet load(Connection connection, String questionId) {
		List<String> labels = QueryRunner.query("ChoiceSet.load", connection,
				"SELECT label FROM question_choice WHERE question_id = ? ORDER BY seq_no",
				(RowMapper<String>) rs -> rs.getString(1), new StringParam(questionId));
		return labels.isEmpty() ? null : new ChoiceSet(labels);
	}
}
