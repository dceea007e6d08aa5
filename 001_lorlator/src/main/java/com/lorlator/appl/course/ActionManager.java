package com.lorlator.appl.course;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;

import java.sql.Connection;
import java.util.UUID;

/** Performs the actions that users take on courses: enrolls the user of an action in its course and session. */
public class ActionManager {

	/**
	 * Adds the user's transcript record of the course (and session), not started, and hands its enrollment id to the
	 * action.
	 *
	 * @return whether the record was added
	 */
	public boolean perform(Connection c, CourseActionContext context) {
		String enrollmentId = UUID.randomUUID().toString();
		int rows = QueryRunner.update("ActionManager.perform", c,
				"INSERT INTO TRANSCRIPT (ENROLLMENT_ID, USER_ID, COURSE_ID, SESSION_ID, STATUS, REGISTRATION_DATE)"
						+ " VALUES (?, ?, ?, ?, ?, ?)",
				new StringParam(enrollmentId), new StringParam(context.getUserId()),
				new StringParam(context.getOffering(c).getId()), new StringParam(context.getItemId()),
				new StringParam(CourseStatus.NOT_STARTED.name()), TimestampParam.now());
		if (rows != 1) {
			return false;
		}
		context.setEnrollmentId(enrollmentId);
		return true;
	}
}
