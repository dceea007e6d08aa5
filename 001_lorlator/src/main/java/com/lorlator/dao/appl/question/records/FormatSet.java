package com.lorlator.dao.appl.question.records;

import java.sql.Connection;

/**
 * The stored content of a question's display format: its texts.
 */
public class FormatSet extends ContentRecord {

	public static FormatSet load(Connection connection, String questionId) {
		return read(connection, questionId, new FormatSet());
	}
}
