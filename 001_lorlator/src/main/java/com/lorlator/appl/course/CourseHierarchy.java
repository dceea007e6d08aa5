package com.lorlator.appl.course;

import com.lorlator.clock.DatabaseConnectionProvider;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** How courses hang together: a course that counts for a parent course through a catalog link. */
public class CourseHierarchy {

	private final DatabaseConnectionProvider connections;

	public CourseHierarchy(DatabaseConnectionProvider connections) {
		this.connections = connections;
	}

	/** Whether one of the two courses counts for the other. */
	public boolean isRelated(String courseId, String otherId) throws SQLException {
		Connection connection = connections.getConnection(this);
		try (PreparedStatement ps = connection.prepareStatement("SELECT COUNT(*) FROM catalog_link"
				+ " WHERE (parent_id = ? AND course_id = ?) OR (parent_id = ? AND course_id = ?)")) {
			ps.setString(1, courseId);
			ps.setString(2, otherId);
			ps.setString(3, otherId);
			ps.setString(4, courseId);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() && rs.getInt(1) > 0;
			}
		} finally {
			connections.releaseConnection(connection);
		}
	}
}
