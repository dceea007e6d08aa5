package com.lorlator.dao.appl;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;

/**
 * The links of course sessions to other items ({@code session_link} table).
 */
public final class SessionLinkDao {

	private final Connection connection;

	public SessionLinkDao(Connection connection) {
		this.connection = connection;
	}

	/** Deletes the rows of the session. */
	public void deleteBySession(String sessionId, String courseId) {
		QueryRunner.executeUpdate("SessionLinkDao.deleteBySession", connection,
				"DELETE FROM session_link WHERE session_id = ? AND course_id = ?", new StringParam(sessionId),
				new StringParam(courseId));
	}
}
