package com.lorlator.appl.nav;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.TimeZone;

/** Looks up the sessions that courses are charged and held in. */
public class ChargeIndex {

	private final Connection connection;

	public ChargeIndex(Connection connection) {
		this.connection = connection;
	}

	/** The context manager is not read. */
	public ChargeIndex(Connection connection, com.lorlator.core.ContextManager contextManager) {
		this(connection);
	}

	/** The same as {@link #findSessions(String)}: the terms of the learning object. */
	/** Deletes the course sessions with the ids. */
	public void deleteAll(java.util.Set<Integer> sessionIds, com.lorlator.appl.esignature.AssignmentIdHelper signature) {
		for (final Integer sessionId : sessionIds) {
			com.lorlator.A.values.QueryRunner.executeUpdate("ChargeIndex.deleteAll", connection,
					"DELETE FROM course_session WHERE session_id = ?", new com.lorlator.A.values.StringParam(sessionId.toString()));
		}
	}

	public java.util.List<CourseTerm> findTerms(String learningId) {
		return findSessions(learningId);
	}

	/** @return the time zone that the session with the id is held in, or null if it has none. */
	public TimeZone findTimeZone(String sessionId) {
		try (PreparedStatement ps = connection.prepareStatement(
				"SELECT TIME_ZONE FROM COURSE_SESSION WHERE SESSION_ID = ?")) {
			ps.setString(1, sessionId);
			try (ResultSet rs = ps.executeQuery()) {
				String id = rs.next() ? rs.getString(1) : null;
				return id == null ? null : TimeZone.getTimeZone(id);
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The sessions of the course that charge for it, by course id. */
	public com.google.common.collect.ListMultimap<String, com.lorlator.appl.enrollment.CourseSession> findSessionsByCourse(
			String courseId) {
		com.google.common.collect.ListMultimap<String, com.lorlator.appl.enrollment.CourseSession> sessions =
				com.google.common.collect.ArrayListMultimap.create();
		try (PreparedStatement ps = connection.prepareStatement(
				"SELECT session_id, title, enrollment_status FROM course_session WHERE course_id = ? ORDER BY session_id")) {
			ps.setString(1, courseId);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					com.lorlator.appl.enrollment.CourseSession session = new com.lorlator.appl.enrollment.CourseSession(
							rs.getString(1), rs.getString(2), rs.getString(3) == null ? null : EnrollmentStatus.valueOf(rs.getString(3)));
					session.setParentId(courseId);
					sessions.put(courseId, session);
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return sessions;
	}

	/** The terms of the course (by code) that the session sync stored, in the order of their session ids. */
	public java.util.List<CourseTerm> findSessions(String courseCode) {
		return com.lorlator.A.values.QueryRunner.queryForList("ChargeIndex.findSessions", connection,
				"SELECT session_id, session_code, title, enrollment_status, time_zone, last_modified FROM course_session"
						+ " WHERE course_id = ? AND session_code IS NOT NULL ORDER BY session_code",
				(com.lorlator.clock.RowMapper<CourseTerm>) rs -> {
					CourseTerm term = new CourseTerm(rs.getString(1), courseCode, rs.getString(2), rs.getString(3),
							rs.getString(4) == null ? null : EnrollmentStatus.valueOf(rs.getString(4)));
					if (rs.getString(5) != null) {
						term.setTimeZone(TimeZone.getTimeZone(rs.getString(5)));
					}
					term.setLastModified(rs.getTimestamp(6));
					return term;
				}, new com.lorlator.A.values.StringParam(courseCode));
	}

	/** Deletes the term of the course, with its instructors, meetings and meeting record, for the user. */
	public void deleteSession(String userId, String courseCode, String termId, com.lorlator.log.Logger logger,
			com.lorlator.appl.course.CourseGroup course, com.lorlator.core.ContextManager contextManager) {
		com.lorlator.A.values.StringParam term = new com.lorlator.A.values.StringParam(termId);
		com.lorlator.A.values.QueryRunner.update("ChargeIndex.deleteInstructors", connection,
				"DELETE FROM course_session_instructor WHERE session_id = ?", term);
		com.lorlator.A.values.QueryRunner.update("ChargeIndex.deleteMeetings", connection, "DELETE FROM term_session WHERE term_id = ?", term);
		com.lorlator.A.values.QueryRunner.update("ChargeIndex.deleteMeetingRecord", connection,
				"DELETE FROM webex_session WHERE course_code = ? AND term_id = ?", new com.lorlator.A.values.StringParam(courseCode), term);
		com.lorlator.A.values.QueryRunner.update("ChargeIndex.deleteSession", connection,
				"DELETE FROM course_session WHERE session_id = ? AND course_id = ?", term, new com.lorlator.A.values.StringParam(courseCode));
	}

	/** Gives the entries (by session id) the time zones their sessions are held in. */
	public void update(com.google.common.collect.Multimap<String, com.lorlator.appl.course.CourseEntry> entries) {
		for (String sessionId : entries.keySet()) {
			TimeZone zone = findTimeZone(sessionId);
			for (com.lorlator.appl.course.CourseEntry entry : entries.get(sessionId)) {
				entry.setTimeZone(zone);
			}
		}
	}

	/**
	 * The term with the session id, with its instructors and the dates its meetings span; null where there is none.
	 */
	public CourseTerm findTerm(String sessionId) {
		final com.lorlator.A.values.StringParam id = new com.lorlator.A.values.StringParam(sessionId);
		final CourseTerm term = com.lorlator.A.values.QueryRunner.queryOne("ChargeIndex.findTerm", connection,
				"SELECT session_id, course_id, session_code, title, enrollment_status FROM course_session WHERE session_id = ?",
				rs -> new CourseTerm(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
						rs.getString(5) == null ? null : EnrollmentStatus.valueOf(rs.getString(5))), id);
		if (term != null) {
			com.lorlator.A.values.QueryRunner.run("ChargeIndex.findTermDates", connection,
					"SELECT MIN(start_date), MAX(end_date) FROM term_session WHERE term_id = ?", rs -> {
						term.setStartDate(rs.getTimestamp(1));
						term.setEndDate(rs.getTimestamp(2));
					}, id);
			for (String userId : com.lorlator.A.values.QueryRunner.queryForList("ChargeIndex.findTermInstructors", connection,
					"SELECT user_id FROM course_session_instructor WHERE session_id = ?",
					(com.lorlator.clock.RowMapper<String>) rs -> rs.getString(1), id)) {
				term.addInstructor(userId, com.lorlator.appl.user.name.NameOrder.load(connection, userId));
			}
		}
		return term;
	}

	/** The term of the course with the session code, or null where the course has none. */
	public CourseTerm find(String userId, String courseCode, String sessionCode) {
		for (final CourseTerm term : findSessions(courseCode)) {
			if (sessionCode.equals(term.getCode()))
				return term;
		}
		return null;
	}
}
