package com.lorlator.appl.user;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/** Records failed login attempts of users. */
public final class LoginFailureTracker {

    private final Connection cnx;

    public LoginFailureTracker(final Connection cnx) {
        this.cnx = cnx;
    }

    /** Records a failed login attempt of the user at the current time. */
    public void recordFailure(final String userId) {
        try (PreparedStatement ps = cnx.prepareStatement(
                "INSERT INTO login_failure (user_id, failed_at) VALUES (?, CURRENT_TIMESTAMP)")) {
            ps.setString(1, userId);
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
