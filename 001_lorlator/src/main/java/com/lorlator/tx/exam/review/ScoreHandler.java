package com.lorlator.tx.exam.review;

import com.lorlator.clock.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Maps a row of (earned, possible, error) to a score. */
final class ScoreHandler implements RowMapper<ScoreResult> {

	@Override
	public ScoreResult mapRow(ResultSet rs) throws SQLException {
		String error = rs.getString(3);
		return new ScoreResult(rs.getFloat(1), rs.getFloat(2), error == null ? "" : error);
	}
}
