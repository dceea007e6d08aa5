package com.lorlator.dao.appl.course;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;

/**
 * The resources (rooms, equipment) booked for course sessions ({@code session_resource} table).
 */
public final class SessionResourceDao {

	private final Connection connection;

	public SessionResourceDao(Connection connection) {
		this.connection = connection;
	}

	/** Deletes the rows of the session. */
	public void deleteBySession(String sessionId, String courseId) {
		QueryRunner.executeUpdate("SessionResourceDao.deleteBySession", connection,
				"DELETE FROM session_resource WHERE session_id = ? AND course_id = ?", new StringParam(sessionId),
				new StringParam(courseId));
	}
}
