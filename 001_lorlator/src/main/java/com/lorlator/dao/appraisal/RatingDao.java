/*
 * Stores rows of an appraisal's career development plan with plain JDBC on the connection given at
 * construction, using keys from the process context's key generator. The shared bind fills the
 * five text and date columns at 1 to 5. Insert continues at 6 with the key, appraisal, section
 * key, rater key and row index, while update binds only the key at 6 for its WHERE clause.
 * SQLExceptions are wrapped in IllegalStateException.
 */
package com.lorlator.dao.appraisal;

import com.lorlator.appl.appraisal.RatingRecord;
import com.lorlator.core.ProcessContext;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/** Stores the rows of career development plans (table appraisal_career_plan). */
public class RatingDao {

    private final Connection connection;
    private final ProcessContext processContext;

    public RatingDao(final Connection connection, final ProcessContext processContext) {
        this.connection = connection;
        this.processContext = processContext;
    }

    /** Inserts the row under a new key, which it then holds. */
    public void insert(final RatingRecord record) {
        // Drawn first so the same key goes into the row and, once executeUpdate returns, into
        // record.id; if the insert fails, the record keeps its old id.
        final String id = processContext.getKeyGenerator().nextKey();
        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO appraisal_career_plan (objectives, how, details, measure, target_date,"
                + " id, appraisal_id, section_key, rater_key, row_index) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
            bind(ps, record);
            ps.setString(6, id);
            ps.setString(7, record.appraisalId);
            ps.setString(8, record.sectionKey);
            ps.setString(9, record.raterKey);
            ps.setInt(10, record.index);
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
        record.id = id;
    }

    /** Updates the row of its key. */
    public void update(final RatingRecord record) {
        try (PreparedStatement ps = connection.prepareStatement("UPDATE appraisal_career_plan SET objectives = ?, how = ?, details = ?, measure = ?,"
                + " target_date = ? WHERE id = ?")) {
            bind(ps, record);
            ps.setString(6, record.id);
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Deletes the row of the key. */
    public void delete(final String id) {
        try (PreparedStatement ps = connection.prepareStatement("DELETE FROM appraisal_career_plan WHERE id = ?")) {
            ps.setString(1, id);
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * These five columns must appear in this order at the start of both the insert and the update
     * SQL.
     */
    private static void bind(final PreparedStatement ps, final RatingRecord record) throws SQLException {
        ps.setString(1, record.objectives);
        ps.setString(2, record.how);
        ps.setString(3, record.details);
        ps.setString(4, record.measure);
        ps.setTimestamp(5, record.targetDate);
    }
}
