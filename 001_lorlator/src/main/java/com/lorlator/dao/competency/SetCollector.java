/*
 * Maps each row by position (id, title, description) into a CompetencyRow and adds its id to the
 * caller's set, so after the query the set holds every id read.
 */
package com.lorlator.dao.competency;

import com.lorlator.clock.RowMapper;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/** Reads a competency (id, title, description) and collects its id. */
class SetCollector implements RowMapper<CompetencyRow> {

	private final Set<String> ids;

	SetCollector(Set<String> ids) {
		this.ids = ids;
	}

	@Override
	public CompetencyRow mapRow(ResultSet rs) throws SQLException {
		CompetencyRow row = new CompetencyRow(rs.getString(1), rs.getString(2), rs.getString(3));
		// A repeated id stays once in the set, but its row is still returned.
		ids.add(row.id);
		return row;
	}
}
