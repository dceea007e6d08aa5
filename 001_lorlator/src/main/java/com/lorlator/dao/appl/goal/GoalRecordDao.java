/*
 * Deletes goal records by goal id over a caller-supplied connection, wrapping SQL failures as
 * IllegalStateException.
 */
package com.lorlator.dao.appl.goal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/** The goal records (table goal_record). */
public class GoalRecordDao {

    private final Connection connection;

    public GoalRecordDao(final Connection connection) {
        this.connection = connection;
    }

    /** Deletes the goal. */
    public void delete(final String goalId) {
        try (PreparedStatement ps = connection.prepareStatement("DELETE FROM goal_record WHERE goal_id = ?")) {
            ps.setString(1, goalId);
            // Deleting an unknown goal id affects no rows and raises no error.
            ps.executeUpdate();
        } catch (final SQLException e) {
            // The SQLException is kept as the cause.
            throw new IllegalStateException(e);
        }
    }
}
