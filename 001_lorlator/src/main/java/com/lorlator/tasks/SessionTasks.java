package com.lorlator.tasks;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;

/**
 * The scheduled tasks of course sessions ({@code session_task} table).
 */
public final class SessionTasks {

	private SessionTasks() {
	}

	/** Deletes the rows of the session. */
	public static void deleteBySession(Connection connection, String sessionId, String courseId) {
		QueryRunner.executeUpdate("SessionTasks.deleteBySession", connection,
				"DELETE FROM session_task WHERE session_id = ? AND course_id = ?", new StringParam(sessionId),
				new StringParam(courseId));
	}
}
