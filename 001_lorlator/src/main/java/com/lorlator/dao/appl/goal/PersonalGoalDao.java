/*
 * Tests whether a goal id has a personal_goal row and deletes such rows. Both methods share the
 * caller's connection and turn SQL failures into IllegalStateException.
 */
package com.lorlator.dao.appl.goal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** The personal goals of users (table personal_goal). */
public class PersonalGoalDao {

    private final Connection connection;

    public PersonalGoalDao(final Connection connection) {
        this.connection = connection;
    }

    /** Whether the goal is a personal goal. */
    public boolean exists(final String goalId) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT 1 FROM personal_goal WHERE goal_id = ?")) {
            ps.setString(1, goalId);
            try (ResultSet rs = ps.executeQuery()) {
                // True as soon as one row exists; duplicates do not change the answer.
                return rs.next();
            }
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Deletes the personal goal. */
    public void delete(final String goalId) {
        try (PreparedStatement ps = connection.prepareStatement("DELETE FROM personal_goal WHERE goal_id = ?")) {
            ps.setString(1, goalId);
            // Removes every row with the goal id; none is not an error.
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
