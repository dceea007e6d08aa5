package com.lorlator.appl.learningpath;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;

/** A user's learning path (table learning_path), known by its id; the id is null where the user has none. */
public class LearningPathUtil {

    public final String pathId;

    LearningPathUtil(final String pathId) {
        this.pathId = pathId;
    }

    /**
     * The learning path assigned to the user. The assignment and the flag are handed in by the
     * callers; the path is read by the user's id either way.
     */
    public static LearningPathUtil loadPath(final ContextManager contextManager, final Connection connection, final Assignment assignment,
            final String assignmentId, final boolean cached) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT path_id FROM learning_path WHERE user_id = ?")) {
            ps.setString(1, assignmentId);
            try (ResultSet rs = ps.executeQuery()) {
                return new LearningPathUtil(rs.next() ? rs.getString(1) : null);
            }
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
