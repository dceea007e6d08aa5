package com.lorlator.dao.competency;

import com.lorlator.A.values.ResultSetExtractor;
import com.lorlator.model.training.SearchItem;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Set;

/**
 * Puts users' records of an item into a map by user; when the query could not filter by user, only the rows of the
 * given users are kept.
 */
class RecordStateHandler implements ResultSetExtractor<Map<String, SearchItem>> {

	private final Set<String> userIds;
	private final Map<String, SearchItem> results;

	RecordStateHandler(Set<String> userIds, Map<String, SearchItem> results) {
		this.userIds = userIds;
		this.results = results;
	}

	@Override
	public Map<String, SearchItem> extractData(ResultSet rs) throws SQLException {
		while (rs.next()) {
			SearchItem item = SearchItemMapper.read(rs);
			if (userIds == null || userIds.isEmpty() || userIds.contains(item.getUserId())) {
				results.put(item.getUserId(), item);
			}
		}
		return results;
	}
}
