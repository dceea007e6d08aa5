/*
 * Writes cells of an appraisal's past achievements table with plain JDBC on the connection and key
 * generator given at construction. Insert and update share one binder for the twelve content
 * columns, so both SQL texts must list those columns first and in the same order; insert then adds
 * the key, appraisal and section, while update adds only the key. Each SQLException is rethrown
 * wrapped in IllegalStateException, and try-with-resources closes the statement either way.
 */
package com.lorlator.dao.appraisal;

import com.lorlator.appl.appraisal.AchievementEntry;
import com.lorlator.core.ProcessContext;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/** Stores the cells of past achievements tables (table appraisal_achievement). */
public class AchievementEntryDao {

    private final Connection connection;
    private final ProcessContext processContext;

    public AchievementEntryDao(final Connection connection, final ProcessContext processContext) {
        this.connection = connection;
        this.processContext = processContext;
    }

    /** Inserts the cell under a new key. */
    public void insert(final AchievementEntry entry) {
        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO appraisal_achievement (row_index, column_index, objective, target_date,"
                + " how, details, appraisee_rating, appraiser_rating, agreed_rating, allow_copy, locked, not_applicable, id, appraisal_id, section_id)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
            bind(ps, entry);
            // The key comes from the process context's key generator and is not written back to
            // the entry, so the caller cannot read it from the entry after insert.
            ps.setString(13, processContext.getKeyGenerator().nextKey());
            ps.setString(14, entry.appraisalId);
            ps.setString(15, entry.sectionId);
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Updates the cell of its key. */
    public void update(final AchievementEntry entry) {
        try (PreparedStatement ps = connection.prepareStatement("UPDATE appraisal_achievement SET row_index = ?, column_index = ?, objective = ?,"
                + " target_date = ?, how = ?, details = ?, appraisee_rating = ?, appraiser_rating = ?, agreed_rating = ?, allow_copy = ?, locked = ?,"
                + " not_applicable = ? WHERE id = ?")) {
            bind(ps, entry);
            // Parameter 13 is the WHERE id, right after the twelve set by bind; an id that matches
            // no row changes nothing.
            ps.setString(13, entry.id);
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Deletes the cell of the key. */
    public void delete(final String id) {
        try (PreparedStatement ps = connection.prepareStatement("DELETE FROM appraisal_achievement WHERE id = ?")) {
            ps.setString(1, id);
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Fills parameters 1 to 12 in column order; the three flags are stored as "Y" or "N" text.
     */
    private static void bind(final PreparedStatement ps, final AchievementEntry entry) throws SQLException {
        ps.setInt(1, entry.rowIndex);
        ps.setInt(2, entry.columnIndex);
        ps.setString(3, entry.getObjective());
        ps.setTimestamp(4, entry.targetDate);
        ps.setString(5, entry.getHow());
        ps.setString(6, entry.getDetails());
        ps.setString(7, entry.getAppraiseeRating());
        ps.setString(8, entry.getAppraiserRating());
        ps.setString(9, entry.getAgreedRating());
        ps.setString(10, entry.allowCopy ? "Y" : "N");
        ps.setString(11, entry.locked ? "Y" : "N");
        ps.setString(12, entry.isNotApplicable() ? "Y" : "N");
    }
}
