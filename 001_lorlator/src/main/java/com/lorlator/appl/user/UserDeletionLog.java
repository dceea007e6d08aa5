/*
 * Reads and clears the attempts to delete a user, which are kept as rows of user_deletion_log by
 * user id with an attempted_at time. Both methods run on the connection given at construction;
 * nothing here inserts rows.
 */
package com.lorlator.appl.user;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.clock.ColumnType;

import java.sql.Connection;
import java.sql.Timestamp;

/** Attempts to delete users ({@code user_deletion_log} table). */
public final class UserDeletionLog {

    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000, subtracted from the current time
     * to get the cutoff.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final Connection cnx;

    public UserDeletionLog(final Connection cnx) {
        this.cnx = cnx;
    }

    /** Whether deleting the user was attempted within the last day. */
    public boolean wasDeleteAttempted(final String userId) {
        // The cutoff is strict, so an attempt stamped exactly one day ago no longer counts, and
        // any one newer row makes the result true.
        return QueryRunner.selectValue("UserDeletionLog.wasDeleteAttempted", cnx,
            "SELECT COUNT(*) FROM user_deletion_log WHERE user_id = ? AND attempted_at > ?", ColumnType.INTEGER,
            new StringParam(userId), new TimestampParam(new Timestamp(System.currentTimeMillis() - DAY_MILLIS))) > 0;
    }

    /** Forgets the user's deletion attempts. */
    public void clear(final String userId) {
        QueryRunner.executeUpdate("UserDeletionLog.clear", cnx,
            "DELETE FROM user_deletion_log WHERE user_id = ?", new StringParam(userId));
    }
}
