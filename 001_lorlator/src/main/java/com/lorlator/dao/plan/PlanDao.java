/*
 * Writes a planning snapshot's answers, one row per entry of its map from question id to answer
 * id, each under a freshly generated key. update deletes the rows for the snapshot's appraisal and
 * section, then calls insert. SQL errors are rethrown as IllegalStateException.
 */
package com.lorlator.dao.plan;

import com.lorlator.appl.appraisal.PlanSnapshot;
import com.lorlator.core.ProcessContext;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

/** Stores the chosen answers of succession planning sections (table appraisal_plan_answer), one row per question. */
public class PlanDao {

    private final Connection connection;
    private final ProcessContext processContext;

    public PlanDao(final Connection connection, final ProcessContext processContext) {
        this.connection = connection;
        this.processContext = processContext;
    }

    /** Stores the snapshot's answers. */
    public void insert(final PlanSnapshot snapshot) {
        // One prepared statement serves every answer. The appraisal and section ids repeat on each
        // row; only the key, question and answer change.
        try (PreparedStatement ps = connection.prepareStatement(
                "INSERT INTO appraisal_plan_answer (id, appraisal_id, section_id, question_id, answer_id) VALUES (?, ?, ?, ?, ?)")) {
            for (final Map.Entry<String, String> answer : snapshot.getAnswers().entrySet()) {
                ps.setString(1, processContext.getKeyGenerator().nextKey());
                ps.setString(2, PlanSnapshot.appraisalIdOf(snapshot));
                ps.setString(3, PlanSnapshot.sectionIdOf(snapshot));
                ps.setString(4, answer.getKey());
                ps.setString(5, answer.getValue());
                ps.executeUpdate();
            }
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Replaces the stored answers of the snapshot's appraisal and section with its answers. */
    public void update(final PlanSnapshot snapshot) {
        // The delete completes and its statement closes before insert runs. An answer missing from
        // the snapshot therefore disappears, and an empty answer map leaves the section with no
        // rows.
        try (PreparedStatement ps = connection.prepareStatement("DELETE FROM appraisal_plan_answer WHERE appraisal_id = ? AND section_id = ?")) {
            ps.setString(1, PlanSnapshot.appraisalIdOf(snapshot));
            ps.setString(2, PlanSnapshot.sectionIdOf(snapshot));
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
        insert(snapshot);
    }
}
