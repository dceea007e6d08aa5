/*
 * Reads and deletes the attribute values of one course session, identified by the session and
 * course id pair, with plain JDBC on the held connection.
 */
package com.lorlator.dao.appl.catalog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/** Attribute values stored for a course's sessions ({@code session_attribute_value} table). */
public final class CatalogCourseDao {

    private final Connection cnx;

    public CatalogCourseDao(final Connection cnx) {
        this.cnx = cnx;
    }

    /** The session's attribute values, by attribute id. */
    public Map<String, String> getValues(final String sessionId, final String courseId) {
        // A HashMap, so the values come back in no set order; a session with no rows gives an
        // empty map.
        final Map<String, String> values = new HashMap<>();
        try (PreparedStatement ps = cnx.prepareStatement(
                "SELECT attribute_id, attribute_value FROM session_attribute_value WHERE session_id = ? AND course_id = ?")) {
            ps.setString(1, sessionId);
            ps.setString(2, courseId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    values.put(rs.getString(1), rs.getString(2));
                }
            }
        } catch (final SQLException e) {
            // SQLException becomes the unchecked IllegalStateException, so callers need no throws
            // clause; try-with-resources has already closed the result set and statement.
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Deletes the session's attribute values. */
    public void deleteBySession(final String sessionId, final String courseId) {
        try (PreparedStatement ps = cnx.prepareStatement(
                "DELETE FROM session_attribute_value WHERE session_id = ? AND course_id = ?")) {
            ps.setString(1, sessionId);
            ps.setString(2, courseId);
            // Removes every value row of the pair; a pair with none deletes nothing and raises no
            // error.
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
