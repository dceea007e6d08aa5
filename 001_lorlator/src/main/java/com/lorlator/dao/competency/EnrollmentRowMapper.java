/*
 * Turns one enrollment row, read by column label, into a Sessions2 holding session, course, title,
 * status and completion date.
 */
package com.lorlator.dao.competency;

import com.lorlator.clock.RowMapper;
import com.lorlator.core.completion.Sessions2;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads an enrollment (session_id, course_id, title, status, completion_date). */
class EnrollmentRowMapper implements RowMapper<Sessions2> {

	@Override
	public Sessions2 mapRow(ResultSet rs) throws SQLException {
		// A NULL completion_date yields null, as JDBC's getTimestamp returns.
		return new Sessions2(rs.getString("session_id"), rs.getString("course_id"), rs.getString("title"),
				rs.getString("status"), rs.getTimestamp("completion_date"));
	}
}
