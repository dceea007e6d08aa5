package com.lorlator.dao.appl.question.choices;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.RowMapper;

import java.sql.Connection;
import java.util.List;

/** The choices of a question in their order ({@code question_choice}). */
public final class ChoiceList {

	/** One choice of a question. */
	public static final class Choice {

		private final String label;

		Choice(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}
	}

	private final List<Choice> choices;

	ChoiceList(List<Choice> choices) {
		this.choices = choices;
	}

	/** The question's choices, or null when it has none. */
	public static ChoiceList load(Connection connection, String questionId) {
		List<Choice> choices = QueryRunner.query("ChoiceList.load", connection,
				"SELECT label FROM question_choice WHERE question_id = ? ORDER BY seq_no",
				(RowMapper<Choice>) rs -> new Choice(rs.getString(1)), new StringParam(questionId));
		return choices.isEmpty() ? null : new ChoiceList(choices);
	}

	public List<Choice> getChoices() {
		return choices;
	}
}
