/*
 * Reads each row through SearchItemMapper.read and files it under its course id in the caller's
 * multimap, which is then returned. Records of several users for one course share a key, and
 * whether equal items are kept twice depends on the multimap passed in.
 */
package com.lorlator.dao.competency;

import com.google.common.collect.Multimap;
import com.lorlator.A.values.ResultSetExtractor;
import com.lorlator.model.training.SearchItem;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Puts users' records into a multimap by item. */
class RecordMultimapHandler implements ResultSetExtractor<Multimap<String, SearchItem>> {

	private final Multimap<String, SearchItem> records;

	RecordMultimapHandler(Multimap<String, SearchItem> records) {
		this.records = records;
	}

	@Override
	public Multimap<String, SearchItem> extractData(ResultSet rs) throws SQLException {
		while (rs.next()) {
			SearchItem item = SearchItemMapper.read(rs);
			records.put(item.getCourseId(), item);
		}
		return records;
	}
}
