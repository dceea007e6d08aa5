package com.lorlator.dao.appl.question.records;

import java.sql.Connection;

/**
 * The stored content of the options of a question: their texts and value.
 */
public class OptionSet extends ContentRecord {

	public static OptionSet load(Connection connection, String questionId) {
		return read(connection, questionId, new OptionSet());
	}
}
