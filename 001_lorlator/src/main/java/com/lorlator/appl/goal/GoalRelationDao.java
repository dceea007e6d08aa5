package com.lorlator.appl.goal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/** The links between goals and their owners (table goal_relation). */
public class GoalRelationDao {

    private final Connection connection;

    public GoalRelationDao(final Connection connection) {
        this.connection = connection;
    }

    /** Removes the link of the goal to the owner. */
    public void delete(final String goalId, final String ownerId) {
        try (PreparedStatement ps = connection.prepareStatement("DELETE FROM goal_relation WHERE goal_id = ? AND owner_id = ?")) {
            ps.setString(1, goalId);
            ps.setString(2, ownerId);
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether any owner is linked to the goal. */
    public boolean isLinked(final String goalId) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT 1 FROM goal_relation WHERE goal_id = ?")) {
            ps.setString(1, goalId);
            try (java.sql.ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
