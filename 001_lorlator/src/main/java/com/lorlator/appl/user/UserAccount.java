package com.lorlator.appl.user;

import com.google.common.base.Optional;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** The account a login id belongs to, with the type of authentication it uses. */
public final class UserAccount {

    public final String accountId;

    public final String username;

    /** Type of the login adapter that checks this account's credentials. */
    public final String authenticationType;

    private UserAccount(final String accountId, final String username, final String authenticationType) {
        this.accountId = accountId;
        this.username = username;
        this.authenticationType = authenticationType;
    }

    /** Finds the account of the login id. */
    public static Optional<UserAccount> find(final Connection cnx, final String loginId) {
        try (PreparedStatement ps = cnx.prepareStatement(
                "SELECT user_id, username, auth_type FROM user_account WHERE user_id = ?")) {
            ps.setString(1, loginId);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next()
                    ? Optional.of(new UserAccount(rs.getString(1), rs.getString(2), rs.getString(3)))
                    : Optional.<UserAccount>absent();
            }
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
