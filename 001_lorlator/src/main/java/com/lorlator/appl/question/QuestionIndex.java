package com.lorlator.appl.question;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;

/**
 * The index entries of question-bank items ({@code question_index}).
 */
public final class QuestionIndex {

	private QuestionIndex() {
	}

	/** Removes the item's index entries with the ids. */
	public static void removeIds(Connection connection, String questionId, int[] ids) {
		for (int id : ids) {
			QueryRunner.executeUpdate("QuestionIndex.removeIds", connection,
					"DELETE FROM question_index WHERE question_id = ? AND entry_id = ?",
					new StringParam(questionId), new IntParam(id));
		}
	}
}
