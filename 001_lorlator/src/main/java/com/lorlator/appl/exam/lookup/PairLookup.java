package com.lorlator.appl.exam.lookup;

import java.sql.Connection;
import java.util.List;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.util.Pair;

/**
 * Finds the pair of values given in a pair answer of an attempt (table exam_answer_pair).
 */
public class PairLookup {

	private final Connection connection;

	public PairLookup(Connection connection) {
		this.connection = connection;
	}

	/** The same as {@link #lookup}, under the name that the response report calls. */
	public Pair<String, String> find(String attemptId, int itemId, int sectionId) {
		return lookup(attemptId, itemId, sectionId);
	}

	/** The pair given for the question (item and section) in the attempt; null where none was given. */
	public Pair<String, String> lookup(String attemptId, int itemId, int sectionId) {
		List<Pair<String, String>> pairs = QueryRunner.queryList("PairLookup.lookup", connection,
				"SELECT first_value, second_value FROM exam_answer_pair WHERE attempt_id = ? AND item_id = ? AND section_id = ?",
				rs -> Pair.of(rs.getString(1), rs.getString(2)), new StringParam(attemptId), new IntParam(itemId),
				new IntParam(sectionId));
		return pairs.isEmpty() ? null : pairs.get(0);
	}
}
