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
}
