/*
 * Updates the transcript row matching both the enrollment id and the user id, setting its session
 * and the source's enum name. An SQLException reaches the caller.
 */
package com.lorlator.tx.course;

import com.lorlator.appl.course.EnrollResult;
import com.lorlator.appl.transcript.TranscriptSource;
import com.lorlator.transaction.TransactionContext;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/** Puts a user's enrollment into a session. */
public final class EnrollmentProcessor {

    private EnrollmentProcessor() {
    }

    /** Moves the user's record of the enrollment into the session, from the source. */
    public static EnrollResult enroll(final TransactionContext context, final EnrollmentContext enrollment,
            final String sessionId, final String userId, final TranscriptSource source) throws SQLException {
        // Try-with-resources closes the statement even when the update throws.
        try (PreparedStatement ps = context.getConnection().prepareStatement(
                "UPDATE TRANSCRIPT SET SESSION_ID = ?, SOURCE = ? WHERE ENROLLMENT_ID = ? AND USER_ID = ?")) {
            ps.setString(1, sessionId);
            ps.setString(2, source.name());
            ps.setString(3, enrollment.enrollmentId);
            ps.setString(4, userId);
            // When no row matches, for example because the enrollment id is absent or belongs to
            // another user, the result is NOT_ENROLLED.
            return ps.executeUpdate() > 0 ? EnrollResult.ENROLLED : EnrollResult.NOT_ENROLLED;
        }
    }
}
