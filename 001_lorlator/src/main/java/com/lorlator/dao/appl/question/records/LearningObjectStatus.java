package com.lorlator.dao.appl.question.records;

import java.sql.Connection;

/**
 * The stored content of a timed question: its texts, header, footer and value.
 */
public class LearningObjectStatus extends ContentRecord {

	public static LearningObjectStatus load(Connection connection, String questionId) {
		return read(connection, questionId, new LearningObjectStatus());
	}
}
