package com.lorlator.dao.competency;

import com.lorlator.appl.course.CourseStatus;
import com.lorlator.clock.RowMapper;
import com.lorlator.core.ContextManager;
import com.lorlator.model.competency.CourseAttempt;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Reads a user's attempts at the courses of a requirement (course_id, title, status, completion_date, expiry_date)
 * and collects them as the candidates for the current attempt.
 */
class RecordCollector implements RowMapper<CourseAttempt> {

	private final List<CourseAttempt> candidates;
	private final List<CourseAttempt> found;
	private final ContextManager contextManager;

	RecordCollector(List<CourseAttempt> candidates, List<CourseAttempt> found, ContextManager contextManager) {
		this.candidates = candidates;
		this.found = found;
		this.contextManager = contextManager;
	}

	@Override
	public CourseAttempt mapRow(ResultSet rs) throws SQLException {
		String status = rs.getString("status");
		CourseAttempt attempt = new CourseAttempt(rs.getString("course_id"), rs.getString("title"),
				status == null ? null : CourseStatus.valueOf(status), rs.getTimestamp("completion_date"),
				rs.getTimestamp("expiry_date"));
		candidates.add(attempt);
		return attempt;
	}
}
