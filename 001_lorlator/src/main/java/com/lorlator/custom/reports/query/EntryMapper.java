package com.lorlator.custom.reports.query;

import com.lorlator.clock.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Maps a row of id, name, code and description to a ReportEntry. */
final class EntryMapper implements RowMapper<ReportEntry> {

	@Override
	public ReportEntry mapRow(ResultSet rs) throws SQLException {
		return new ReportEntry(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4));
	}
}
