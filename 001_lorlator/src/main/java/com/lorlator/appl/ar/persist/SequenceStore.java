/*
 * Keeps one display sequence number per assessment in ASSESSMENT_SEQUENCE: save updates the
 * assessment's row and inserts one only where the update changed none, and load reads it back.
 */
package com.lorlator.appl.ar.persist;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Keeps the display sequence number of an assessment.
 */
public final class SequenceStore {

	private SequenceStore() {
	}

	public static void save(Connection connection, String assessmentId, int sequence) throws SQLException {
		try (PreparedStatement update = connection.prepareStatement(
				"UPDATE ASSESSMENT_SEQUENCE SET SEQUENCE_NO = ? WHERE ASSESSMENT_ID = ?")) {
			update.setInt(1, sequence);
			update.setString(2, assessmentId);
			// A count of zero means the assessment has no row yet, so control falls through to the
			// insert below.
			if (update.executeUpdate() > 0) {
				return;
			}
		}
		try (PreparedStatement insert = connection.prepareStatement(
				"INSERT INTO ASSESSMENT_SEQUENCE (ASSESSMENT_ID, SEQUENCE_NO) VALUES (?, ?)")) {
			insert.setString(1, assessmentId);
			insert.setInt(2, sequence);
			insert.executeUpdate();
		}
	}

	/** The stored sequence number, 0 where there is none. */
	public static int load(Connection connection, String assessmentId) throws SQLException {
		try (PreparedStatement ps = connection.prepareStatement(
				"SELECT SEQUENCE_NO FROM ASSESSMENT_SEQUENCE WHERE ASSESSMENT_ID = ?")) {
			ps.setString(1, assessmentId);
			try (ResultSet rs = ps.executeQuery()) {
				// Only the first row is read; a missing row gives 0, the same as a stored 0.
				return rs.next() ? rs.getInt(1) : 0;
			}
		}
	}
}
