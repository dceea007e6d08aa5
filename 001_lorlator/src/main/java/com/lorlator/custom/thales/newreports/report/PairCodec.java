package com.lorlator.custom.thales.newreports.report;

import com.lorlator.clock.RowMapper;
import com.lorlator.util.Pair;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Maps a row of (text, number) to a pair. */
final class PairCodec implements RowMapper<Pair<String, Integer>> {

	@Override
	public Pair<String, Integer> mapRow(ResultSet rs) throws SQLException {
		return new Pair<String, Integer>(rs.getString(1), rs.getInt(2));
	}
}
