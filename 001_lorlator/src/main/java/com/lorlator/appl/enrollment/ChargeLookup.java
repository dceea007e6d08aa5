package com.lorlator.appl.enrollment;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.PendingAction;
import com.lorlator.appl.ScoSequencer;
import com.lorlator.log.Logger;
import com.lorlator.log.TransactionType;

import java.sql.Connection;

/**
 * The charges of course sessions: what learners are charged for their registrations ({@code session_charge}
 * table).
 */
public class ChargeLookup {

	/** What is to be done to a session's enrollments when nothing else is asked for. */
	public static final PendingAction DEFAULT = PendingAction.DO_NOTHING;

	private final Connection connection;

	public ChargeLookup(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Deletes the charges of the session (only those of the user where one is given), as part of the removal run
	 * of the sequencer, and writes the deletion to the audit log.
	 */
	public static void deleteBySession(ScoSequencer sequencer, Connection connection, String sessionId,
			String courseId, String userId, Logger logger) {
		int deleted = QueryRunner.executeUpdate("ChargeLookup.deleteBySession", connection,
				"DELETE FROM session_charge WHERE session_id = ? AND course_id = ? AND (? IS NULL OR user_id = ?)",
				new StringParam(sessionId), new StringParam(courseId), new StringParam(userId),
				new StringParam(userId));
		if (deleted > 0) {
			logger.logDelete(connection, TransactionType.TRANSCRIPT, sessionId,
					deleted + " charge(s) of course " + courseId);
		}
	}

	/**
	 * Whether the course (owner) has a charge for the item; the items charged are read once per owner and kept in
	 * the cache.
	 */
	public boolean hasRecord(String ownerId, String itemId, java.util.Map<String, java.util.Set<String>> cache) {
		java.util.Set<String> items = cache.get(ownerId);
		if (items == null) {
			items = new java.util.HashSet<String>(QueryRunner.queryList("ChargeLookup.hasRecord", connection,
					"SELECT DISTINCT item_id FROM session_charge WHERE course_id = ?", rs -> rs.getString(1),
					new StringParam(ownerId)));
			cache.put(ownerId, items);
		}
		return items.contains(itemId);
	}

	/** The learners' sections of the program with the site code and course number. */
	public static java.util.List<CourseSection> findSections(Connection connection, String siteCode,
			String courseNumber) {
		return QueryRunner.queryList("ChargeLookup.findSections", connection,
				"SELECT section_id, site_code, administrator_setup FROM program_section"
						+ " WHERE program_site_code = ? AND program_course = ? ORDER BY section_id",
				rs -> new CourseSection(rs.getString(1), rs.getString(2), rs.getBoolean(3)), new StringParam(siteCode),
				new StringParam(courseNumber));
	}

	/** The learner's enrollments made under the section: the transcript records grouped under it. */
	public static java.util.List<EnrollmentItem> findEnrollmentItems(Connection connection, String sectionId) {
		return QueryRunner.queryList("ChargeLookup.findEnrollmentItems", connection,
				"SELECT t.ENROLLMENT_ID, t.COURSE_ID, o.item_type, t.SESSION_ID, t.STATUS FROM TRANSCRIPT t"
						+ " LEFT JOIN course_offering o ON o.id = t.COURSE_ID WHERE t.GROUP_ID = ? ORDER BY t.ENROLLMENT_ID",
				rs -> new EnrollmentItem(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
						rs.getString(5) == null ? null : com.lorlator.appl.course.CourseStatus.valueOf(rs.getString(5)),
						null),
				new StringParam(sectionId));
	}

	/** What the learner of the enrollment is charged for its session; 0 for nothing. */
	public static float lookup(Connection connection, String enrollmentId) {
		Float amount = QueryRunner.queryOne("ChargeLookup.lookup", connection,
				"SELECT SUM(c.amount) FROM session_charge c JOIN TRANSCRIPT t ON c.session_id = t.SESSION_ID"
						+ " AND c.course_id = t.COURSE_ID AND c.user_id = t.USER_ID WHERE t.ENROLLMENT_ID = ?",
				rs -> rs.getFloat(1), new StringParam(enrollmentId));
		return amount == null ? 0.0f : amount;
	}

	/** Writes to the audit log that the enrollment was made in the course's session. */
	public static void recordEntry(ScoSequencer sequencer, Connection connection, String courseId, String sessionId,
			String enrollmentId, Logger logger) {
		logger.logInsert(connection, TransactionType.TRANSCRIPT, enrollmentId,
				"enrollment in session " + sessionId + " of course " + courseId);
	}

	/** Whether the course has a session with the id ({@code course_session} table). */
	public static boolean isRegistered(Connection connection, String courseId, String sessionId) {
		Integer count = QueryRunner.queryOne("ChargeLookup.isRegistered", connection,
				"SELECT COUNT(*) FROM course_session WHERE course_id = ? AND session_id = ?", rs -> rs.getInt(1),
				new StringParam(courseId), new StringParam(sessionId));
		return count != null && count > 0;
	}

	/** The enrollments in the session of the course ({@code TRANSCRIPT} records). */
	public static java.util.List<String> findLinks(Connection connection, String courseId, String sessionId) {
		return QueryRunner.queryList("ChargeLookup.findLinks", connection,
				"SELECT ENROLLMENT_ID FROM TRANSCRIPT WHERE COURSE_ID = ? AND SESSION_ID = ?", rs -> rs.getString(1),
				new StringParam(courseId), new StringParam(sessionId));
	}

	/** Whether a learner has a record of the item made under the course ({@code TRANSCRIPT} records grouped under it). */
	public boolean exists(String courseId, String itemId) {
		Integer count = QueryRunner.queryOne("ChargeLookup.exists", connection,
				"SELECT COUNT(*) FROM TRANSCRIPT WHERE GROUP_ID = ? AND COURSE_ID = ?", rs -> rs.getInt(1),
				new StringParam(courseId), new StringParam(itemId));
		return count != null && count > 0;
	}
}
