package com.lorlator.custom.reports.query;

import com.lorlator.clock.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Maps a row of code and name to a NameValue. */
final class NameMapper implements RowMapper<NameValue> {

	@Override
	public NameValue mapRow(ResultSet rs) throws SQLException {
		return new NameValue(rs.getString(1), rs.getString(2));
	}
}
