package com.lorlator.appl.exam.data;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The list of numbers that a test form or test keeps ({@code test_form_points}), in their order: the first is the
 * form's page number.
 */
public final class PointsTable {

	private PointsTable() {
	}

	/** Starts the form's list with its page number. */
	public static void create(Connection connection, String formId, int pageNumber) {
		save(connection, formId, new int[] {pageNumber});
	}

	/** The form's list; empty where it has none. */
	public static int[] load(Connection connection, String formId) throws SQLException {
		final List<Integer> values = new ArrayList<Integer>();
		try (PreparedStatement ps = connection.prepareStatement("SELECT points FROM test_form_points WHERE form_id = ? ORDER BY position")) {
			ps.setString(1, formId);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					values.add(rs.getInt(1));
				}
			}
		}
		final int[] points = new int[values.size()];
		for (int i = 0; i < points.length; i++) {
			points[i] = values.get(i);
		}
		return points;
	}

	/** Stores the list as the form's, in place of the one it had. */
	public static void save(Connection connection, String formId, int[] points) {
		QueryRunner.executeUpdate("PointsTable.save", connection, "DELETE FROM test_form_points WHERE form_id = ?", new StringParam(formId));
		for (int i = 0; i < points.length; i++) {
			QueryRunner.executeUpdate("PointsTable.save", connection,
					"INSERT INTO test_form_points (form_id, position, points) VALUES (?, ?, ?)", new StringParam(formId), new IntParam(i),
					new IntParam(points[i]));
		}
	}
}
