package com.lorlator.dao.question;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.question.QuestionPool;
import com.lorlator.clock.RowMapper;

import java.sql.Connection;

/** Loads the pool of a question. */
public final class QuestionPoolLoader {

	private QuestionPoolLoader() {
	}

	/** The question's pool, or null when it has none. */
	public static QuestionPool load(Connection connection, String questionId) {
		return QueryRunner.queryOne("QuestionPoolLoader.load", connection,
				"SELECT p.pool_id, p.name, p.created_date FROM question q JOIN question_pool p ON p.pool_id = q.pool_id WHERE q.question_id = ?",
				(RowMapper<QuestionPool>) rs -> new QuestionPool(rs.getString(1), rs.getString(2), rs.getTimestamp(3)),
				new StringParam(questionId));
	}
}
