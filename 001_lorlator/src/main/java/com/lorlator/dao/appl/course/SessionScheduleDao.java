package com.lorlator.dao.appl.course;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;

/**
 * The schedules (meeting dates) of course sessions ({@code session_schedule} table).
 */
public final class SessionScheduleDao {

	private SessionScheduleDao() {
	}

	/** Deletes the rows of the session. */
	public static void deleteBySession(Connection connection, String sessionId, String courseId) {
		QueryRunner.executeUpdate("SessionScheduleDao.deleteBySession", connection,
				"DELETE FROM session_schedule WHERE session_id = ? AND course_id = ?", new StringParam(sessionId),
				new StringParam(courseId));
	}
}
