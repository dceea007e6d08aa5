package com.lorlator.dao.appl.course;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.appl.course.CourseAttempt;
import com.lorlator.appl.course.importing.ReEnrollmentMode;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.List;

/** Reads and dates the attempts at a course: its records in the TRANSCRIPT table. */
public class CourseAttemptDao {

	private final Connection connection;

	public CourseAttemptDao(Connection connection) {
		this.connection = connection;
	}

	/**
	 * The course's attempt at the index (0 the first recorded) for the revision; an attempt of no learner where the
	 * course has none recorded.
	 */
	public CourseAttempt findAttempt(String courseId, int index, String revision) {
		List<CourseAttempt> attempts = QueryRunner.queryList("CourseAttemptDao.findAttempt", connection,
				"SELECT USER_ID, STATUS, START_DATE, COMPLETION_DATE FROM TRANSCRIPT WHERE COURSE_ID = ? ORDER BY ENROLLMENT_ID",
				rs -> new CourseAttempt(courseId, rs.getString(1), rs.getString(2), rs.getTimestamp(3), rs.getTimestamp(4)),
				new StringParam(courseId));
		return index < attempts.size() ? attempts.get(index) : new CourseAttempt(courseId, null, null, null, null);
	}

	/** Dates the learner's attempts at the course that have the status: started and completed at the date. */
	public int updateAttemptDates(String courseId, String userId, Timestamp date, ReEnrollmentMode mode,
			AssignmentIdHelper audit, String status) {
		return QueryRunner.update("CourseAttemptDao.updateAttemptDates", connection,
				"UPDATE TRANSCRIPT SET START_DATE = ?, COMPLETION_DATE = ? WHERE COURSE_ID = ? AND USER_ID = ? AND STATUS = ?",
				new TimestampParam(date), new TimestampParam(date), new StringParam(courseId), new StringParam(userId),
				new StringParam(status));
	}

	/** Dates the learner's enrollments in the course that have the status: registered at the date. */
	public int updateEnrollmentDates(ContextManager contextManager, String courseId, String userId, Timestamp date,
			ReEnrollmentMode mode, AssignmentIdHelper audit, String status) {
		return QueryRunner.update("CourseAttemptDao.updateEnrollmentDates", connection,
				"UPDATE TRANSCRIPT SET REGISTRATION_DATE = ? WHERE COURSE_ID = ? AND USER_ID = ? AND STATUS = ?",
				new TimestampParam(date), new StringParam(courseId), new StringParam(userId), new StringParam(status));
	}
}
