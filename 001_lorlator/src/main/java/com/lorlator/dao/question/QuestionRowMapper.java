package com.lorlator.dao.question;

import com.lorlator.clock.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Maps a question row to a {@link ProfileRowBinder}: its ids, who made it, and its text.
 */
class QuestionRowMapper implements RowMapper<ProfileRowBinder> {

	@Override
	public ProfileRowBinder mapRow(ResultSet rs) throws SQLException {
		ProfileRowBinder row = new ProfileRowBinder(rs.getString("id"), rs.getString("question_id"),
				rs.getString("created_by"), rs.getString("user_id"));
		row.setValue(QuestionField.QUESTION, rs.getString(QuestionField.QUESTION.getColumn()));
		return row;
	}
}
