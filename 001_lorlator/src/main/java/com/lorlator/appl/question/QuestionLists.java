/*
 * Reads a pool's questions and their language bundles from the question and question_bundle tables
 * over a connection the caller supplies. getQuestions maps each question row to an item, then
 * fills that item's bundle list with a further query. getPoolBundles gets the pool's distinct
 * bundle ids with one join.
 */
package com.lorlator.appl.question;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.ColumnType;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.List;

/**
 * The questions of the pools (tables question and question_bundle).
 */
public final class QuestionLists {

	private QuestionLists() {
	}

	/** The questions of the pool, by name. */
	public static List<QuestionBankItem> getQuestions(Connection connection, int poolId) {
		// Columns are read by position, so the mapper's indexes must follow the SELECT's column
		// order; rows come back sorted by name.
		List<QuestionBankItem> questions = QueryRunner.queryList("QuestionLists.getQuestions", connection,
				"SELECT question_id, name, title, type_code, status, expiry_date FROM question WHERE pool_id = ? ORDER BY name",
				rs -> {
					QuestionBankItem item = new QuestionBankItem();
					item.id = rs.getString(1);
					item.name = rs.getString(2);
					item.title = rs.getString(3);
					item.type = QuestionBankItem.QuestionKind.fromCode(rs.getInt(4));
					item.status = QuestionFilter.fromCode(rs.getString(5));
					item.expiryDate = rs.getTimestamp(6);
					return item;
				}, new IntParam(poolId));
		// This runs one bundle query per question, so a pool of 50 questions costs 51 queries, and
		// an empty pool runs none.
		for (QuestionBankItem item : questions) {
			item.bundles = QueryRunner.queryList("QuestionLists.getBundles", connection,
					"SELECT bundle_id FROM question_bundle WHERE question_id = ? ORDER BY bundle_id", ColumnType.STRING,
					new StringParam(item.id));
		}
		return questions;
	}

	/** The ids of the language bundles that the questions of the pool are written in. */
	public static List<String> getPoolBundles(ContextManager bundleManager, Connection connection, String examCode, int poolId) {
		return QueryRunner.queryList("QuestionLists.getPoolBundles", connection,
				"SELECT DISTINCT b.bundle_id FROM question_bundle b JOIN question q ON q.question_id = b.question_id"
						+ " WHERE q.pool_id = ? ORDER BY b.bundle_id", ColumnType.STRING, new IntParam(poolId));
	}
}
