/*
 * Reads each row with RecordStateInverseCollector.read, adds its item id to the caller's set, and
 * stores the summary in the caller's map by item id. A later row with the same id replaces the
 * earlier one, whereas the inverse collector skips items already present.
 */
package com.lorlator.dao.competency;

import com.lorlator.A.values.ResultSetExtractor;
import com.lorlator.model.training.RecordSummary;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Set;

/** Puts a user's training records into a map by item, and collects the items. */
class RecordStateCollector implements ResultSetExtractor<Map<String, RecordSummary>> {

	private final Set<String> itemIds;
	private final Map<String, RecordSummary> results;

	RecordStateCollector(Set<String> itemIds, Map<String, RecordSummary> results) {
		this.itemIds = itemIds;
		this.results = results;
	}

	@Override
	public Map<String, RecordSummary> extractData(ResultSet rs) throws SQLException {
		while (rs.next()) {
			RecordSummary summary = RecordStateInverseCollector.read(rs);
			itemIds.add(summary.getId());
			results.put(summary.getId(), summary);
		}
		return results;
	}
}
