package com.lorlator.appl.ar.persist;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the codes and types that an assessment allows, one row per value.
 */
public final class AllowedValuesStore {

	static final String KIND_CODE = "C";

	static final String KIND_TYPE = "T";

	private AllowedValuesStore() {
	}

	/** Replaces the allowed values of the assessment; null arrays store none. */
	public static void save(Connection connection, String assessmentId, String[] codes, String[] types)
			throws SQLException {
		try (PreparedStatement delete = connection.prepareStatement(
				"DELETE FROM ASSESSMENT_ALLOWED_VALUE WHERE ASSESSMENT_ID = ?")) {
			delete.setString(1, assessmentId);
			delete.executeUpdate();
		}
		try (PreparedStatement insert = connection.prepareStatement(
				"INSERT INTO ASSESSMENT_ALLOWED_VALUE (ASSESSMENT_ID, KIND, VALUE) VALUES (?, ?, ?)")) {
			addAll(insert, assessmentId, KIND_CODE, codes);
			addAll(insert, assessmentId, KIND_TYPE, types);
			insert.executeBatch();
		}
	}

	/** The allowed codes ({@code types} false) or types of the assessment, null where none is stored. */
	public static String[] load(Connection connection, String assessmentId, boolean types) throws SQLException {
		List<String> values = new ArrayList<>();
		try (PreparedStatement ps = connection.prepareStatement(
				"SELECT VALUE FROM ASSESSMENT_ALLOWED_VALUE WHERE ASSESSMENT_ID = ? AND KIND = ?")) {
			ps.setString(1, assessmentId);
			ps.setString(2, types ? KIND_TYPE : KIND_CODE);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					values.add(rs.getString(1));
				}
			}
		}
		return values.isEmpty() ? null : values.toArray(new String[values.size()]);
	}

	private static void addAll(PreparedStatement insert, String assessmentId, String kind, String[] values)
			throws SQLException {
		if (values == null) {
			return;
		}
		for (String value : values) {
			insert.setString(1, assessmentId);
			insert.setString(2, kind);
			insert.setString(3, value);
			insert.addBatch();
		}
	}
}
