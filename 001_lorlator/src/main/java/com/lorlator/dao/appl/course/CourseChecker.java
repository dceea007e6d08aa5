package com.lorlator.dao.appl.course;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.core.ContextManager;

import java.sql.Connection;

/**
 * The completion checks that learners go through in course sessions ({@code session_check} table).
 */
public final class CourseChecker {

	private final Connection connection;

	/** The checks are read through the connection; the context manager of the caller is not needed for them. */
	public CourseChecker(Connection connection, ContextManager contextManager) {
		this.connection = connection;
	}

	/** Deletes the session's checks: those of the user, or of every learner where no user is given. */
	public void deleteBySession(String sessionId, String courseId, String userId) {
		QueryRunner.executeUpdate("CourseChecker.deleteBySession", connection,
				"DELETE FROM session_check WHERE session_id = ? AND course_id = ? AND (? IS NULL OR user_id = ?)",
				new StringParam(sessionId), new StringParam(courseId), new StringParam(userId),
				new StringParam(userId));
	}
}
