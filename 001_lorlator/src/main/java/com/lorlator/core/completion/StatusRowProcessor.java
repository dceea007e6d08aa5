/*
 * Maps a row of the course-record query to a CompletionRecord. courseIds is null and saved keeps
 * its default of false.
 */
package com.lorlator.core.completion;

import com.lorlator.appl.nav.NavItem;
import com.lorlator.clock.RowMapper;
import com.lorlator.util.TextUtils;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads a course record of a user for a course target's template. */
class StatusRowProcessor implements RowMapper<CompletionRecord> {

	private final CompletionService service;

	StatusRowProcessor(CompletionService service) {
		this.service = service;
	}

	@Override
	public CompletionRecord mapRow(ResultSet rs) throws SQLException {
		// TextUtils.getNullableIntByName keeps a SQL NULL required_status as null rather than 0.
		// target_id fills courseTargetId, which MatchingRecordPredicate compares.
		return new CompletionRecord(rs.getString("resource_id"), rs.getString("user_id"), rs.getString("template_id"), null,
				rs.getInt("status"), NavItem.fromCode(rs.getString("location")), rs.getString("company_path"),
				rs.getTimestamp("completion_date"), rs.getString("catalog_item_id"), TextUtils.getNullableIntByName(rs, "required_status"),
				rs.getTimestamp("due_date"), rs.getString("target_id"));
	}
}
