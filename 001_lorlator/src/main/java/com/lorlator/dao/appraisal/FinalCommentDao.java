/*
 * Inserts and updates appraisal sign-off records with plain JDBC on the given connection, drawing
 * new keys from the process context's key generator. A shared binder fills the eight content
 * columns and the update time, which is always the current system time rather than any value held
 * by the record. It returns the next free parameter index, so each statement appends its own
 * trailing parameters. SQL errors are wrapped in IllegalStateException.
 */
package com.lorlator.dao.appraisal;

import com.lorlator.appl.appraisal.CommentRecord;
import com.lorlator.core.ProcessContext;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/** Stores the sign-off records of appraisals (table appraisal_final_comment). */
public class FinalCommentDao {

    private final Connection connection;
    private final ProcessContext processContext;

    public FinalCommentDao(final Connection connection, final ProcessContext processContext) {
        this.connection = connection;
        this.processContext = processContext;
    }

    /** Inserts the record under a new key, which it then holds. */
    public void insert(final CommentRecord record) {
        // The key is drawn before the statement runs and copied into record.id only after
        // executeUpdate succeeds, so a failed insert leaves the record's id as it was.
        final String id = processContext.getKeyGenerator().nextKey();
        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO appraisal_final_comment (appraisee_comment, appraiser_comment,"
                + " super_appraiser_comment, compliance_attitude, appraisee_acceptance, appraiser_acceptance, super_appraiser_acceptance,"
                + " career_dev_dialogue, updated_at, id, appraisal_id, sequence) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
            final int next = bind(ps, record);
            ps.setString(next, id);
            ps.setString(next + 1, record.appraisalId);
            ps.setInt(next + 2, record.sequence);
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
        record.id = id;
    }

    /** Updates the record of its key. */
    public void update(final CommentRecord record) {
        try (PreparedStatement ps = connection.prepareStatement("UPDATE appraisal_final_comment SET appraisee_comment = ?, appraiser_comment = ?,"
                + " super_appraiser_comment = ?, compliance_attitude = ?, appraisee_acceptance = ?, appraiser_acceptance = ?,"
                + " super_appraiser_acceptance = ?, career_dev_dialogue = ?, updated_at = ? WHERE id = ?")) {
            // bind returns 10, the index of the WHERE id parameter.
            ps.setString(bind(ps, record), record.id);
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns 10, the first parameter after the nine it sets; insert then binds the id at 10, the
     * appraisal id at 11 and the sequence at 12.
     */
    private static int bind(final PreparedStatement ps, final CommentRecord record) throws SQLException {
        ps.setString(1, record.appraiseeComment);
        ps.setString(2, record.appraiserComment);
        ps.setString(3, record.superAppraiserComment);
        ps.setString(4, record.complianceAttitude);
        ps.setString(5, record.appraiseeAcceptance ? "Y" : "N");
        ps.setString(6, record.appraiserAcceptance ? "Y" : "N");
        ps.setString(7, record.superAppraiserAcceptance ? "Y" : "N");
        ps.setString(8, record.careerDevDialogue ? "Y" : "N");
        ps.setTimestamp(9, new Timestamp(System.currentTimeMillis()));
        return 10;
    }
}
