/*
 * Turns a profile's competency link rows into ItemRecords of code, level, weight and remark,
 * optionally skipping inactive links.
 */
package com.lorlator.dao.competency;

import com.lorlator.clock.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** Maps a job profile's competency link rows to records; with activeOnly, inactive links are left out. */
class LinkRowMapper implements RowMapper<ItemRecord> {

	private final boolean activeOnly;

	LinkRowMapper(boolean activeOnly) {
		this.activeOnly = activeOnly;
	}

	@Override
	public ItemRecord mapRow(ResultSet rs) throws SQLException {
		return new ItemRecord(rs.getString("code"), rs.getInt("level"), rs.getString("weight"), rs.getString("remark"));
	}

	@Override
	public List<ItemRecord> extractData(ResultSet rs) throws SQLException {
		List<ItemRecord> rows = new ArrayList<>();
		while (rs.next()) {
			// With activeOnly the query must select active, and rows where it is false are
			// skipped; otherwise active is never read.
			if (!activeOnly || rs.getBoolean("active")) {
				rows.add(mapRow(rs));
			}
		}
		return rows;
	}
}
