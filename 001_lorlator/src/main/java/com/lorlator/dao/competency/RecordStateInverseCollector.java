package com.lorlator.dao.competency;

import com.lorlator.A.values.ResultSetExtractor;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.model.training.RecordSummary;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Set;

/** Adds a user's assessment records of the items that have no training record yet, and collects those items. */
class RecordStateInverseCollector implements ResultSetExtractor<Map<String, RecordSummary>> {

	private final Set<String> itemIds;
	private final Map<String, RecordSummary> results;

	RecordStateInverseCollector(Set<String> itemIds, Map<String, RecordSummary> results) {
		this.itemIds = itemIds;
		this.results = results;
	}

	@Override
	public Map<String, RecordSummary> extractData(ResultSet rs) throws SQLException {
		while (rs.next()) {
			RecordSummary summary = read(rs);
			if (!results.containsKey(summary.getId())) {
				itemIds.add(summary.getId());
				results.put(summary.getId(), summary);
			}
		}
		return results;
	}

	/** A record summary row (item_id, name, status, record_date, proficient). */
	static RecordSummary read(ResultSet rs) throws SQLException {
		String status = rs.getString("status");
		return new RecordSummary(rs.getString("item_id"), rs.getString("name"),
				status == null ? null : CourseStatus.valueOf(status), rs.getTimestamp("record_date"),
				rs.getBoolean("proficient"));
	}
}
