/*
 * Inserts, updates and deletes the cells of an appraisal's future objectives table with plain JDBC
 * on the connection given at construction. Insert and update share bind for the six content
 * columns, so both SQL texts must keep those columns first and in the same order. Insert then
 * binds a generated key, the appraisal and the section at 7 to 9, while update binds the key at 7
 * for its WHERE clause. SQLExceptions are rethrown inside IllegalStateException.
 */
package com.lorlator.dao.appraisal;

import com.lorlator.appl.appraisal.ObjectiveEntry;
import com.lorlator.core.ProcessContext;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/** Stores the cells of future objectives tables (table appraisal_objective). */
public class ObjectiveDao {

    private final Connection connection;
    private final ProcessContext processContext;

    public ObjectiveDao(final Connection connection, final ProcessContext processContext) {
        this.connection = connection;
        this.processContext = processContext;
    }

    /** Inserts the cell under a new key. */
    public void insert(final ObjectiveEntry entry) {
        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO appraisal_objective (row_index, column_index, objective, how,"
                + " details, target_date, id, appraisal_id, section_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
            bind(ps, entry);
            // The new key is not stored back into the entry, so it cannot be read from the entry
            // after insert.
            ps.setString(7, processContext.getKeyGenerator().nextKey());
            ps.setString(8, entry.appraisalId);
            ps.setString(9, entry.sectionId);
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Updates the cell of its key. */
    public void update(final ObjectiveEntry entry) {
        try (PreparedStatement ps = connection.prepareStatement("UPDATE appraisal_objective SET row_index = ?, column_index = ?, objective = ?,"
                + " how = ?, details = ?, target_date = ? WHERE id = ?")) {
            bind(ps, entry);
            ps.setString(7, entry.id);
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Deletes the cell of the key. */
    public void delete(final String id) {
        try (PreparedStatement ps = connection.prepareStatement("DELETE FROM appraisal_objective WHERE id = ?")) {
            ps.setString(1, id);
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets parameters 1 to 6 straight from the entry's fields, with no conversion; the row and
     * column index are primitive ints.
     */
    private static void bind(final PreparedStatement ps, final ObjectiveEntry entry) throws SQLException {
        ps.setInt(1, entry.rowIndex);
        ps.setInt(2, entry.columnIndex);
        ps.setString(3, entry.objective);
        ps.setString(4, entry.how);
        ps.setString(5, entry.details);
        ps.setTimestamp(6, entry.targetDate);
    }
}
