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
							rs.getString(1), rs.getString(2), EnrollmentStatus.valueOf(rs.getString(3)));
					session.setParentId(courseId);
					sessions.put(courseId, session);
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return sessions;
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
}
