/*
 * Holds one learner's peer review of a course and writes changes back through the given JDBC
 * connection. The author, course, rating and text are fixed at construction. Only the vote and
 * useful counts change, through their setters, and save writes just those two counts to the row
 * with this id. Every SQLException is rethrown as an IllegalStateException.
 */
package com.lorlator.appl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import com.lorlator.appl.user.Assignment;

/**
 * A learner's peer review of a course: the rating and text, and how many other learners voted on it and found it useful.
 */
public class PeerComment {

    private final int id;

    private final String courseCode;

    private final String userId;

    private final int rating;

    private final String text;

    /**
     * Vote and useful counts change only through their setters and reach the database only when
     * save is called.
     */
    private int voteCount;

    private int usefulCount;

    public PeerComment(final int id, final String courseCode, final String userId, final int rating, final String text,
            final int voteCount, final int usefulCount) {
        this.id = id;
        this.courseCode = courseCode;
        this.userId = userId;
        this.rating = rating;
        this.text = text;
        this.voteCount = voteCount;
        this.usefulCount = usefulCount;
    }

    public int getId() {
        return id;
    }

    public String getCourseCode() {
        return courseCode;
    }

    /** The user who wrote the review. */
    public String getUserId() {
        return userId;
    }

    public int getRating() {
        return rating;
    }

    public String getText() {
        return text;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(final int voteCount) {
        this.voteCount = voteCount;
    }

    public int getUsefulCount() {
        return usefulCount;
    }

    public void setUsefulCount(final int usefulCount) {
        this.usefulCount = usefulCount;
    }

    /** Stores the review's votes. */
    public void save(final Connection connection) {
        // Rating and text are not written, so the stored values stay. An id with no row updates
        // nothing and raises no error.
        try (PreparedStatement ps = connection.prepareStatement("UPDATE peer_comment SET vote_count = ?, useful_count = ? WHERE id = ?")) {
            ps.setInt(1, voteCount);
            ps.setInt(2, usefulCount);
            ps.setInt(3, id);
            ps.executeUpdate();
        } catch (final SQLException e) {
            // Wrapping the SQLException as an unchecked exception, with it as the cause, spares
            // callers a throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Removes the review, as the user of the assignment asked. */
    public void delete(final Connection connection, final Assignment assignment) {
        // The row is matched by id alone.
        try (PreparedStatement ps = connection.prepareStatement("DELETE FROM peer_comment WHERE id = ?")) {
            ps.setInt(1, id);
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
