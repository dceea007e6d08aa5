/*
 * Saves one appraisal page's goal results by clearing the page's stored rows and then inserting
 * one row per entry, over the connection given at construction. Both statements run on that
 * connection and nothing here commits, so whether the delete and the inserts stand together
 * depends on the caller's transaction settings. Any SQLException surfaces as an
 * IllegalStateException wrapping it.
 */
package com.lorlator.appl.review.data;

import com.lorlator.appl.appraisal.GoalEntry;
import com.lorlator.core.ContextManager;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/** Stores the goal results of appraisal pages (table appraisal_goal_result). */
public class GoalResultStore {

    private final ContextManager contextManager;
    private final Connection connection;

    public GoalResultStore(final ContextManager contextManager, final Connection connection) {
        this.contextManager = contextManager;
        this.connection = connection;
    }

    /**
     * Replaces the results of the appraisal's page with the entries, for the period ending at the date (null: an open
     * period), as saved by the user.
     */
    public void saveResults(final String appraisalId, final Date periodEnd, final String pageKey, final List<GoalEntry> entries, final String userId) {
        // The delete keys on appraisal and page only, so rows for every period of that page are
        // removed. With an empty entry list, the page ends up with no rows at all.
        try (PreparedStatement delete = connection.prepareStatement("DELETE FROM appraisal_goal_result WHERE appraisal_id = ? AND page_key = ?")) {
            delete.setString(1, appraisalId);
            delete.setString(2, pageKey);
            delete.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
        // Taken once, so every row written by this save carries the same update time.
        final Timestamp now = new Timestamp(System.currentTimeMillis());
        try (PreparedStatement insert = connection.prepareStatement("INSERT INTO appraisal_goal_result (appraisal_id, page_key, goal_id, row_id,"
                + " appraisee_rating, appraiser_rating, agreed_rating, appraisee_comments, appraiser_comments, period_end, updated_by, updated_at)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
            for (final GoalEntry entry : entries) {
                insert.setString(1, appraisalId);
                insert.setString(2, pageKey);
                insert.setString(3, entry.goalId);
                insert.setString(4, entry.rowId);
                insert.setString(5, entry.appraiseeRating);
                insert.setString(6, entry.appraiserRating);
                insert.setString(7, entry.agreedRating);
                insert.setString(8, entry.appraiseeComments);
                insert.setString(9, entry.appraiserComments);
                // A null period end is stored as SQL NULL, which marks an open period.
                insert.setTimestamp(10, periodEnd == null ? null : new Timestamp(periodEnd.getTime()));
                insert.setString(11, userId);
                insert.setTimestamp(12, now);
                // Each entry gets its own executeUpdate on the reused statement; all twelve
                // parameters are set again for every entry before it runs.
                insert.executeUpdate();
            }
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
