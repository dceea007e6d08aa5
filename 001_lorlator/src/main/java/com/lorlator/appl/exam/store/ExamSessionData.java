package com.lorlator.appl.exam.store;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;

/**
 * The exam data kept for course sessions ({@code exam_session_data} table).
 */
public final class ExamSessionData {

	private ExamSessionData() {
	}

	/** Deletes the rows of the session. */
	public static void deleteBySession(Connection connection, String sessionId, String courseId) {
		QueryRunner.executeUpdate("ExamSessionData.deleteBySession", connection,
				"DELETE FROM exam_session_data WHERE session_id = ? AND course_id = ?", new StringParam(sessionId),
				new StringParam(courseId));
	}
}
