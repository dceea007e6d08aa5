package com.lorlator.dao.question;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.appl.question.QuestionRecord;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.util.List;

/**
 * Reads the stored questions (table question).
 */
public class DAOManager {

	private final Connection connection;

	public DAOManager(Connection connection) {
		this.connection = connection;
	}

	/** The records of the questions with the names, each with its name. */
	public List<Pair<String, QuestionRecord>> findByNames(List<String> names) {
		if (names.isEmpty()) {
			return new java.util.ArrayList<Pair<String, QuestionRecord>>();
		}
		return QueryRunner.run("SELECT name, removed, resource FROM question WHERE name IN ("
				+ String.join(", ", java.util.Collections.nCopies(names.size(), "?")) + ")", connection, names,
				rs -> Pair.of(rs.getString(1), new QuestionRecord(rs.getBoolean(2), rs.getString(3))));
	}
}
