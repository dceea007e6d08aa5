package com.lorlator.newreports.generators;

import java.sql.ResultSet;
import java.sql.SQLException;

import com.lorlator.clock.RowMapper;

/**
 * Reads a question row of {@link GeneratorR312}'s query: id, type, owner name, points, label, number, date, then
 * six texts.
 */
final class QuestionRowMapper implements RowMapper<QuestionDataHolder> {

	QuestionRowMapper(GeneratorR312 generator) {
	}

	@Override
	public QuestionDataHolder mapRow(ResultSet rs) throws SQLException {
		QuestionDataHolder holder = new QuestionDataHolder();
		holder.question.id = rs.getString(1);
		holder.question.type = rs.getInt(2);
		holder.question.source = new QuestionDataHolder.Source(new QuestionDataHolder.Owner(rs.getString(3)));
		holder.question.points = rs.getFloat(4);
		holder.question.label = rs.getString(5);
		holder.number = rs.getInt(6);
		holder.timestamp = rs.getTimestamp(7);
		for (int i = 0; i < holder.texts.length; i++) {
			holder.texts[i] = rs.getString(8 + i);
		}
		return holder;
	}
}
