/*
 * Builds an ItemRecord from the first five columns of the current row, touching no shared state.
 */
package com.lorlator.custom.porsche.mapping.item;

import com.lorlator.clock.RowMapper;
import com.lorlator.custom.porsche.model.item.ItemRecord;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

final class ItemRowMapper implements RowMapper<ItemRecord> {

	@Override
	public ItemRecord mapRow(ResultSet rs) throws SQLException {
		// Columns are read by position from 1, so the query must list id, name, timestamp,
		// category and description in order.
		int i = 1;
		String id = rs.getString(i++);
		String name = rs.getString(i++);
		Timestamp ts = rs.getTimestamp(i++);
		String category = rs.getString(i++);
		String description = rs.getString(i++);
		return new ItemRecord(id, name, ts, category, description);
	}
}
