/*
 * Turns each result-set row into a SearchItem; mapRow only delegates to the static read, so code
 * in the package can build the same item from a row without an instance.
 */
package com.lorlator.dao.competency;

import com.lorlator.clock.RowMapper;
import com.lorlator.model.training.SearchItem;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;

/** Reads a user's record of an item (item_id, title, user_id, description, completion_date, completion). */
class SearchItemMapper implements RowMapper<SearchItem> {

	@Override
	public SearchItem mapRow(ResultSet rs) throws SQLException {
		return read(rs);
	}

	static SearchItem read(ResultSet rs) throws SQLException {
		// Only these six column labels are read, so the query must select each of them; a NULL
		// completion comes back as 0 from getFloat.
		return new SearchItem(rs.getString("item_id"), rs.getString("title"), true, rs.getString("user_id"),
				rs.getString("description"), rs.getTimestamp("completion_date"), rs.getFloat("completion"),
				Collections.emptyList());
	}
}
