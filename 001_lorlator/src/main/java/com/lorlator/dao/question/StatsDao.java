/*
 * Writes, reads and deletes the usage-figure rows of questions in question_stats through
 * QueryRunner on the connection given at construction. A new row starts with both counts at zero.
 * The lookup returns a figures row for every id asked for, whether or not one is stored.
 */
package com.lorlator.dao.question;

import com.google.common.collect.Lists;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.NullableParam;
import com.lorlator.clock.RowProcessor;

import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores the usage figures of questions ({@code question_stats} table).
 */
class StatsDao {

	private final Connection connection;

	StatsDao(Connection connection) {
		this.connection = connection;
	}

	/** Adds the figures row of a new question, with no use yet. */
	void insert(StatsRow row) {
		QueryRunner.update("StatsDao.insert", connection,
				"INSERT INTO question_stats (id, question_id, item_id, created_by, user_id, usage_count, correct_count)"
						+ " VALUES (?, ?, ?, ?, ?, 0, 0)",
				new StringParam(row.id), new StringParam(row.questionId), new StringParam(row.itemId),
				new StringParam(row.createdBy), new StringParam(row.userId));
	}

	/** The figures of the questions, by id; an id with no row gets zero figures. */
	Map<String, StatsRow> findByIds(List<String> ids) {
		final Map<String, StatsRow> rows = new HashMap<String, StatsRow>();
		// Guava's partition splits the ids into lists of at most 1000, one query each: 2500 ids
		// run as queries of 1000, 1000 and 500. An empty list runs no query.
		for (List<String> chunk : Lists.partition(ids, 1000)) {
			// Each row read is built with the figures-only constructor, so questionId, createdBy
			// and userId stay null on the result.
			QueryRunner.run("StatsDao.findByIds", connection,
					"SELECT id, usage_count, correct_count, last_used FROM question_stats WHERE id IN ("
							+ String.join(", ", Collections.nCopies(chunk.size(), "?")) + ")",
					(RowProcessor) rs -> rows.put(rs.getString(1),
							new StatsRow(rs.getString(1), rs.getInt(2), rs.getInt(3), rs.getTimestamp(4))),
					chunk.stream().map(StringParam::new).toArray(NullableParam[]::new));
		}
		// Ids with no stored row get zero counts and no last-used time; putIfAbsent keeps the
		// stored figures, and a duplicate id ends up as one entry.
		for (String id : ids) {
			rows.putIfAbsent(id, new StatsRow(id, 0, 0, null));
		}
		return rows;
	}

	void deleteById(String id) {
		QueryRunner.update("StatsDao.deleteById", connection, "DELETE FROM question_stats WHERE id = ?",
				new StringParam(id));
	}

	void deleteByUser(String userId) {
		QueryRunner.update("StatsDao.deleteByUser", connection, "DELETE FROM question_stats WHERE user_id = ?",
				new StringParam(userId));
	}
}
