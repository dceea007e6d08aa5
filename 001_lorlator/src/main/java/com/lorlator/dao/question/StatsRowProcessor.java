package com.lorlator.dao.question;

import com.google.common.collect.Table;
import com.lorlator.clock.RowProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Puts each row of a question count (difficulty, topic, count) into the difficulty-by-topic table.
 */
class StatsRowProcessor implements RowProcessor {

	private final Table<Integer, String, Integer> histogram;

	StatsRowProcessor(QuestionDao dao, Table<Integer, String, Integer> histogram) {
		this.histogram = histogram;
	}

	@Override
	public void processRow(ResultSet rs) throws SQLException {
		histogram.put(rs.getInt(1), rs.getString(2), rs.getInt(3));
	}
}
