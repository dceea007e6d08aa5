package com.lorlator.dao.appl.question.records;

import java.sql.Connection;

/**
 * The stored content of an answer-set question: its texts, value, flags and answers.
 */
public class AnswerSet extends SectionSet {

	public static AnswerSet load(Connection connection, String questionId) {
		return read(connection, questionId, new AnswerSet());
	}
}
