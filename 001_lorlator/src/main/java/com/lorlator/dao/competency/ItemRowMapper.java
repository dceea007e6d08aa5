/*
 * Maps a row's id, title and type columns to a CompetencyItem.
 */
package com.lorlator.dao.competency;

import com.lorlator.clock.RowMapper;
import com.lorlator.core.completion.CompetencyItem;
import com.lorlator.util.Restriction;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads an item (id, title, type). */
class ItemRowMapper implements RowMapper<CompetencyItem> {

	@Override
	public CompetencyItem mapRow(ResultSet rs) throws SQLException {
		// Every item gets false and Restriction.DEFAULT, whatever else the row holds.
		return new CompetencyItem(rs.getString("id"), rs.getString("title"), rs.getString("type"), false,
				Restriction.DEFAULT);
	}
}
