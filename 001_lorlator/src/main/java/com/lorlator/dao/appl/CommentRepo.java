/*
 * Reads reviews from the peer_comment table with plain JDBC: one review by id, or the count and
 * rating total of a course. Each statement and result set closes in try-with-resources, and any
 * SQLException is rethrown wrapped in an IllegalStateException.
 */
package com.lorlator.dao.appl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.lorlator.appl.PeerComment;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.tx.comment.CommentSummary;

/**
 * Reads the peer reviews of courses (table peer_comment).
 */
public class CommentRepo {

    private final Connection connection;

    private final PermittedObjectPool pool;

    public CommentRepo(final Connection connection, final PermittedObjectPool pool) {
        this.connection = connection;
        this.pool = pool;
    }

    /** The review of the id, or null. */
    public static PeerComment findById(final Connection connection, final int id) {
        // Static, so it runs on the connection it is given, not on a repository's own.
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT id, course_code, user_id, rating, comment_text, vote_count, useful_count FROM peer_comment WHERE id = ?")) {
            ps.setInt(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                // Only the first matching row is read; no row gives null.
                return rs.next() ? new PeerComment(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getInt(4), rs.getString(5),
                        rs.getInt(6), rs.getInt(7)) : null;
            }
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The number of the course's reviews and the total of their ratings. */
    public CommentSummary getSummary(final String courseCode) {
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT COUNT(*), COALESCE(SUM(rating), 0) FROM peer_comment WHERE course_code = ?")) {
            ps.setString(1, courseCode);
            try (ResultSet rs = ps.executeQuery()) {
                // An aggregate without GROUP BY always yields one row, so next() is not checked;
                // with no reviews COALESCE turns the NULL sum into 0, giving a summary of 0 and 0.
                rs.next();
                return new CommentSummary(rs.getInt(1), rs.getInt(2));
            }
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
