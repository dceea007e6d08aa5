/*
 * Loads terms-of-use texts by id with a single IN query over JDBC on the connection given at
 * construction.
 */
package com.lorlator.dao.tou;

import com.lorlator.appl.tou.TermsOfUse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** Reads terms of use from the {@code terms_of_use} table. */
public final class TermsOfUseDao {

    private final Connection cnx;

    public TermsOfUseDao(final Connection cnx) {
        this.cnx = cnx;
    }

    /** The terms of use with the given ids, ordered by id. */
    public List<TermsOfUse> load(final Collection<?> ids) {
        // Returns early because an IN list with no placeholders is not valid SQL.
        if (ids.isEmpty()) {
            return Collections.emptyList();
        }
        // One placeholder per id: three ids give IN (?, ?, ?).
        final String sql = "SELECT id, body FROM terms_of_use WHERE id IN ("
            + String.join(", ", Collections.nCopies(ids.size(), "?")) + ") ORDER BY id";
        final List<TermsOfUse> terms = new ArrayList<>();
        try (PreparedStatement ps = cnx.prepareStatement(sql)) {
            // JDBC parameters are numbered from 1, and each id is bound as its string form
            // whatever its type.
            int i = 1;
            for (final Object id : ids) {
                ps.setString(i++, String.valueOf(id));
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // Ids with no row are simply missing, and the list follows ORDER BY id, not
                    // the order of the argument.
                    terms.add(new TermsOfUse(rs.getString(1), rs.getString(2)));
                }
            }
        } catch (final SQLException e) {
            // The SQLException is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return terms;
    }
}
