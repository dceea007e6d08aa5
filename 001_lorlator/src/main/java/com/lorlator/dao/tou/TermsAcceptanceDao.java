package com.lorlator.dao.tou;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/** Reads which terms of use users have accepted ({@code terms_acceptance} table). */
public final class TermsAcceptanceDao {

    private final Connection cnx;

    public TermsAcceptanceDao(final Connection cnx) {
        this.cnx = cnx;
    }

    /** Ids of the terms of use that the user has accepted. */
    public Set<String> findAccepted(final String userId) {
        final Set<String> ids = new HashSet<>();
        try (PreparedStatement ps = cnx.prepareStatement(
                "SELECT terms_id FROM terms_acceptance WHERE user_id = ?")) {
            ps.setString(1, userId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    ids.add(rs.getString(1));
                }
            }
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
        return ids;
    }
}
