package com.lorlator.dao.appl.course;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.appl.CatalogLookup;
import com.lorlator.clock.NullableParam;

import java.sql.Connection;
import java.sql.Timestamp;

/**
 * The rows of course sessions ({@code course_session} table) and the mandatory assignments that their items
 * make ({@code mandatory_assignment} table). A session is stored under the pair of ids that the catalog keeps it
 * under ({@link CatalogLookup#getParentId()}, {@link CatalogLookup#getId()}): the session id and the course id.
 */
public final class CourseSessionDao {

	private CourseSessionDao() {
	}

	/** Stores a new session. */
	public static void save(Connection connection, CatalogLookup session) {
		QueryRunner.executeUpdate("CourseSessionDao.save", connection,
				"INSERT INTO course_session (title, display_code, venue, start_date, end_date, enrollment_status,"
						+ " enrollment_rule, modified_by, session_id, course_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				row(session));
	}

	/** Stores the changed session; the previous state is not needed to write it. */
	public static void update(Connection connection, CatalogLookup session, CatalogLookup previous) {
		QueryRunner.executeUpdate("CourseSessionDao.update", connection,
				"UPDATE course_session SET title = ?, display_code = ?, venue = ?, start_date = ?, end_date = ?,"
						+ " enrollment_status = ?, enrollment_rule = ?, modified_by = ?"
						+ " WHERE session_id = ? AND course_id = ?",
				row(session));
	}

	/**
	 * Gives every learner assigned to the session the session's mandatory items that they are not yet assigned
	 * to.
	 */
	public static void refreshMandatoryAssignments(Connection connection, String sessionId, String courseId) {
		QueryRunner.executeUpdate("CourseSessionDao.refreshMandatoryAssignments", connection,
				"INSERT INTO mandatory_assignment (session_id, course_id, user_id, item_id)"
						+ " SELECT r.session_id, r.course_id, r.user_id, i.item_id FROM session_registration r"
						+ " JOIN session_item i ON i.session_id = r.session_id AND i.course_id = r.course_id"
						+ " WHERE r.session_id = ? AND r.course_id = ? AND i.mandatory = 1 AND NOT EXISTS"
						+ " (SELECT 1 FROM mandatory_assignment m WHERE m.session_id = r.session_id"
						+ " AND m.course_id = r.course_id AND m.user_id = r.user_id AND m.item_id = i.item_id)",
				new StringParam(sessionId), new StringParam(courseId));
	}

	/** Deletes the session's row and its mandatory assignments. */
	public static void deleteBySession(Connection connection, String sessionId, String courseId) {
		QueryRunner.executeUpdate("CourseSessionDao.deleteBySession", connection,
				"DELETE FROM mandatory_assignment WHERE session_id = ? AND course_id = ?", new StringParam(sessionId),
				new StringParam(courseId));
		QueryRunner.executeUpdate("CourseSessionDao.deleteBySession", connection,
				"DELETE FROM course_session WHERE session_id = ? AND course_id = ?", new StringParam(sessionId),
				new StringParam(courseId));
	}

	private static NullableParam[] row(CatalogLookup session) {
		Timestamp start = session.getDateRange().lower.orNull();
		Timestamp end = session.getDateRange().upper.orNull();
		return new NullableParam[] { new StringParam(session.getTitle()), new StringParam(session.getDisplayCode()),
				new StringParam(session.getVenue()), new TimestampParam(start), new TimestampParam(end),
				new StringParam(session.getEnrollmentStatus() == null ? null : session.getEnrollmentStatus().name()),
				new StringParam(session.getEnrollmentRule() == null ? null : session.getEnrollmentRule().name()),
				new StringParam(session.getModifiedBy()), new StringParam(session.getParentId()),
				new StringParam(session.getId()) };
	}
}
