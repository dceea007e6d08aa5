package com.lorlator.dao.competency;

import com.lorlator.clock.RowMapper;
import com.lorlator.util.Pair;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads the first two columns as a pair. */
class PairRowMapper implements RowMapper<Pair<String, String>> {

	@Override
	public Pair<String, String> mapRow(ResultSet rs) throws SQLException {
		return Pair.of(rs.getString(1), rs.getString(2));
	}
}
