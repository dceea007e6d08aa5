package com.lorlator.appl.transcript;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.config.system.Config;
import com.lorlator.core.UserSession;

import java.sql.Connection;

/** Whether a user may open a course of the transcript. */
public final class TranscriptAccess {

	private TranscriptAccess() {
	}

	/** Whether the user has a record of the course ({@code TRANSCRIPT} table). */
	public static boolean canAccess(Config config, UserSession session, Connection connection, String courseId) {
		final Integer count = QueryRunner.queryOne("TranscriptAccess.canAccess", connection,
				"SELECT COUNT(*) FROM TRANSCRIPT WHERE USER_ID = ? AND COURSE_ID = ?", rs -> rs.getInt(1),
				new StringParam(session.getUserId()), new StringParam(courseId));
		return count != null && count.intValue() > 0;
	}
}
