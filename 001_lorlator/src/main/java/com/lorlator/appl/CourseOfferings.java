package com.lorlator.appl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Finds the catalog's course offerings.
 */
public class CourseOfferings {

	/** The offering of the code, or null. */
	public CourseOffering findOffering(Connection connection, String code) {
		try (PreparedStatement ps = connection.prepareStatement("SELECT id, code, title FROM course_offering WHERE code = ?")) {
			ps.setString(1, code);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? new CourseOffering(rs.getString(1), rs.getString(2), rs.getString(3)) : null;
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The offering with the id, or null. */
	public CourseOffering load(Connection connection, String courseId) {
		return CourseOffering.load(connection, courseId);
	}
}
