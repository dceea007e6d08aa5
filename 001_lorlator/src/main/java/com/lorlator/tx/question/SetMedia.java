package com.lorlator.tx.question;

import com.lorlator.A.values.IntegerParameter;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.question.QuestionMedia;

import java.sql.Connection;

/**
 * Sets the media file of a question ({@code question_media} table).
 */
public final class SetMedia {

	private SetMedia() {
	}

	/** Replaces the question's media with the given one, noting the question's kind and who set it. */
	public static void apply(String questionId, int questionType, QuestionMedia media, Connection connection,
			String userId) {
		QueryRunner.update("SetMedia.delete", connection, "DELETE FROM question_media WHERE question_id = ?",
				new StringParam(questionId));
		QueryRunner.update("SetMedia.insert", connection,
				"INSERT INTO question_media (question_id, question_type, url, updated_by) VALUES (?, ?, ?, ?)",
				new StringParam(questionId), new IntegerParameter(questionType), new StringParam(media.getUrl()),
				new StringParam(userId));
	}
}
