/*
 * Saves competency rating entries one at a time. An entry with a null id is inserted under a key
 * from the process context's key generator; any other entry updates the row with its id. Both
 * paths go through write, which binds the same ten rating values so one binding routine serves
 * either statement.
 */
package com.lorlator.dao.profile;

import com.lorlator.appl.appraisal.ProfileType;
import com.lorlator.core.ProcessContext;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

/** Stores the entries of past competency sections (table appraisal_competency_rating). */
public class ProfileDao {

    private final Connection connection;
    private final ProcessContext processContext;

    public ProfileDao(final Connection connection, final ProcessContext processContext) {
        this.connection = connection;
        this.processContext = processContext;
    }

    /** Inserts the entries without a key (under a new one) and updates the others. */
    public void saveAll(final List<ProfileType> entries) {
        for (final ProfileType entry : entries) {
            if (entry.id == null) {
                write("INSERT INTO appraisal_competency_rating (appraisee_rating, appraiser_rating, agreed_rating, appraisee_rating_type,"
                        + " appraiser_rating_type, agreed_rating_type, rating_na, allow_copy, appraisee_comments, appraiser_comments, id, appraisal_id,"
                        + " section_id, competency_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", entry, processContext.getKeyGenerator().nextKey(),
                        true);
            } else {
                write("UPDATE appraisal_competency_rating SET appraisee_rating = ?, appraiser_rating = ?, agreed_rating = ?, appraisee_rating_type = ?,"
                        + " appraiser_rating_type = ?, agreed_rating_type = ?, rating_na = ?, allow_copy = ?, appraisee_comments = ?,"
                        + " appraiser_comments = ? WHERE id = ?", entry, entry.id, false);
            }
        }
    }

    /**
     * In both statements, parameters 1 to 10 match the ten rating columns. Parameter 11 is the
     * key: in the INSERT it is the id column, and in the UPDATE it is the WHERE id. Only the
     * INSERT has slots 12 to 14, for the appraisal, section and competency ids.
     */
    private void write(final String sql, final ProfileType entry, final String id, final boolean insert) {
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, entry.appraiseeRating);
            ps.setString(2, entry.appraiserRating);
            ps.setString(3, entry.agreedRating);
            ps.setString(4, entry.appraiseeRatingType);
            ps.setString(5, entry.appraiserRatingType);
            ps.setString(6, entry.agreedRatingType);
            // Flags are stored as "Y" or "N"; for example, ratingNa true binds "Y".
            ps.setString(7, entry.ratingNa ? "Y" : "N");
            ps.setString(8, entry.allowCopy ? "Y" : "N");
            ps.setString(9, entry.appraiseeComments);
            ps.setString(10, entry.appraiserComments);
            ps.setString(11, id);
            if (insert) {
                ps.setString(12, entry.appraisalId);
                ps.setString(13, entry.sectionId);
                ps.setString(14, entry.competencyId);
            }
            ps.executeUpdate();
        } catch (final SQLException e) {
            // A failure is rethrown unchecked and stops saveAll at that entry; statements for
            // earlier entries have already been executed.
            throw new IllegalStateException(e);
        }
    }
}
