package com.lorlator.dao.appl.question.records;

import java.sql.Connection;

/**
 * The stored content of a question's score: its texts, value and order.
 */
public class ScoreSet extends ContentRecord {

	public static ScoreSet load(Connection connection, String questionId) {
		return read(connection, questionId, new ScoreSet());
	}
}
