/*
 * Maps each given question id to the ids of the pools that list it, reading pool_question with one
 * query per question id.
 */
package com.lorlator.appl.question;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.RowMapper;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Loads the pools that questions are listed in ({@code pool_question}). */
public final class QuestionLoader {

	private QuestionLoader() {
	}

	/** For each of the questions, the ids of its pools. */
	public static Map<String, Collection<Integer>> loadPoolIds(Connection connection, List<String> questionIds) {
		Map<String, Collection<Integer>> pools = new HashMap<String, Collection<Integer>>();
		// A duplicate id in the input runs its query again and puts the same key once more,
		// replacing the earlier equal list.
		for (String questionId : questionIds) {
			List<Pair<String, Integer>> rows = QueryRunner.query("QuestionLoader.loadPoolIds", connection,
					"SELECT question_id, pool_id FROM pool_question WHERE question_id = ? ORDER BY pool_id",
					(RowMapper<Pair<String, Integer>>) rs -> new Pair<String, Integer>(rs.getString(1), rs.getInt(2)),
					new StringParam(questionId));
			Collection<Integer> ids = new ArrayList<Integer>();
			for (Pair<String, Integer> row : rows) {
				ids.add(row.second);
			}
			// Every id gets an entry even when it has no rows, so a question in no pool maps to an
			// empty list rather than a missing key.
			pools.put(questionId, ids);
		}
		return pools;
	}
}
