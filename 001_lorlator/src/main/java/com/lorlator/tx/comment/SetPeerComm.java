package com.lorlator.tx.comment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import com.lorlator.transaction.TransactionContext;

/**
 * Peer reviews of courses: keeps a course's rating summary (peer_rating) in step with its reviews.
 */
public final class SetPeerComm {

    private SetPeerComm() {
    }

    /** Counts the course's reviews and totals their ratings anew. */
    public static void recalculate(final TransactionContext context, final String courseCode) {
        final Connection connection = context.getConnection();
        try (PreparedStatement delete = connection.prepareStatement("DELETE FROM peer_rating WHERE course_code = ?");
                PreparedStatement insert = connection.prepareStatement("INSERT INTO peer_rating (course_code, review_count, rating_total)"
                        + " SELECT ?, COUNT(*), COALESCE(SUM(rating), 0) FROM peer_comment WHERE course_code = ?")) {
            delete.setString(1, courseCode);
            delete.executeUpdate();
            insert.setString(1, courseCode);
            insert.setString(2, courseCode);
            insert.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
