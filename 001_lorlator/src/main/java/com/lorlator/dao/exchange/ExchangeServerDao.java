/*
 * Reads and writes rows of the exchange_server table over a JDBC connection it is given, turning
 * each row into a password-based or OAuth server entry. The queries select COLUMNS and pass each
 * row through read, which picks the subtype from server_type. Insert and update share bind for
 * parameters 1 to 8, then set the audit columns and sid at 9 to 13. Every SQLException is rethrown
 * as an unchecked IllegalStateException. The connection is never opened or closed here, so its
 * lifetime and transactions belong to the caller.
 */
package com.lorlator.dao.exchange;

import com.lorlator.appl.exchange.ExchangeServerEntry;
import com.lorlator.appl.exchange.ExchangeServerType;
import com.lorlator.appl.exchange.OAuthExchangeServer;
import com.lorlator.appl.exchange.PasswordExchangeServer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/** Stores the Exchange servers that calendars are synchronised with (table exchange_server). */
public class ExchangeServerDao {

    /**
     * The column list is shared by listServers and getServer. Order does not matter because read
     * looks columns up by name.
     */
    private static final String COLUMNS = "sid, username, server_type, email_address, password, endpoint, tenant_id, client_id, client_secret,"
            + " created_on, created_by";

    /**
     * Owned by the caller, who must keep it open for as long as this object is used.
     */
    private final Connection connection;

    public ExchangeServerDao(final Connection connection) {
        this.connection = connection;
    }

    /** Whether a user's calendar is synchronised through the server. */
    public boolean isInUse(final String sid) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT COUNT(*) FROM user_account WHERE exchange_server_id = ?")) {
            ps.setString(1, sid);
            try (ResultSet rs = ps.executeQuery()) {
                // COUNT(*) returns one row even when nothing matches, so the result is true only
                // when at least one user_account row points at the server.
                return rs.next() && rs.getInt(1) > 0;
            }
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The servers of the type, ordered by username; all servers where the type is null. */
    public List<ExchangeServerEntry> listServers(final String serverType) {
        // The placeholder is added only for a non-null type, which is why parameter 1 is bound
        // only in that case. With a null type the statement has no parameters.
        final String sql = "SELECT " + COLUMNS + " FROM exchange_server" + (serverType == null ? "" : " WHERE server_type = ?") + " ORDER BY username";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            if (serverType != null) {
                ps.setString(1, serverType);
            }
            final List<ExchangeServerEntry> servers = new ArrayList<ExchangeServerEntry>();
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    servers.add(read(rs));
                }
            }
            return servers;
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server of the id, or null. */
    public ExchangeServerEntry getServer(final String sid) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT " + COLUMNS + " FROM exchange_server WHERE sid = ?")) {
            ps.setString(1, sid);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? read(rs) : null;
            }
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores a new server, created now by the user. */
    public void insert(final ExchangeServerEntry entry, final String userId) {
        // The same instant is stored as both created_on and updated_on, so a new row starts out
        // with matching timestamps.
        final Timestamp now = new Timestamp(System.currentTimeMillis());
        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO exchange_server (username, server_type, email_address, password, endpoint,"
                + " tenant_id, client_id, client_secret, created_on, created_by, updated_on, updated_by, sid) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
            // Fills parameters 1 to 8. The column order in the INSERT above must match bind's
            // indexes, with sid last at 13.
            bind(ps, entry);
            ps.setTimestamp(9, now);
            ps.setString(10, userId);
            ps.setTimestamp(11, now);
            ps.setString(12, userId);
            ps.setString(13, entry.getSid());
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
        // Set on the entry only after executeUpdate succeeds, so a failed insert leaves the
        // entry's audit fields unchanged.
        entry.setCreatedOn(now);
        entry.setCreatedBy(userId);
    }

    /** Stores the server's fields, changed now by the user. */
    public void update(final ExchangeServerEntry entry, final String userId) {
        try (PreparedStatement ps = connection.prepareStatement("UPDATE exchange_server SET username = ?, server_type = ?, email_address = ?,"
                + " password = ?, endpoint = ?, tenant_id = ?, client_id = ?, client_secret = ?, created_on = ?, created_by = ?, updated_on = ?,"
                + " updated_by = ? WHERE sid = ?")) {
            bind(ps, entry);
            // The creation fields are written back from the entry itself. An entry whose createdOn
            // or createdBy were never set (by read or insert) would overwrite the stored values
            // with null.
            ps.setTimestamp(9, entry.getCreatedOn());
            ps.setString(10, entry.getCreatedBy());
            ps.setTimestamp(11, new Timestamp(System.currentTimeMillis()));
            ps.setString(12, userId);
            ps.setString(13, entry.getSid());
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void delete(final ExchangeServerEntry entry) {
        try (PreparedStatement ps = connection.prepareStatement("DELETE FROM exchange_server WHERE sid = ?")) {
            ps.setString(1, entry.getSid());
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void bind(final PreparedStatement ps, final ExchangeServerEntry entry) throws SQLException {
        // An entry that is neither subtype gets null in columns 4 to 8. A password entry nulls the
        // OAuth columns, and an OAuth entry nulls password and endpoint. Switching a row's type
        // therefore clears the other type's credentials.
        final PasswordExchangeServer password = entry instanceof PasswordExchangeServer ? (PasswordExchangeServer) entry : null;
        final OAuthExchangeServer oauth = entry instanceof OAuthExchangeServer ? (OAuthExchangeServer) entry : null;
        ps.setString(1, entry.getUsername());
        ps.setString(2, entry.getServerType());
        ps.setString(3, entry.getEmailAddress());
        ps.setString(4, password == null ? null : password.getPassword());
        ps.setString(5, password == null ? null : password.getEndpoint());
        ps.setString(6, oauth == null ? null : oauth.getTenantId());
        ps.setString(7, oauth == null ? null : oauth.getClientId());
        ps.setString(8, oauth == null ? null : oauth.getClientSecret());
    }

    private static ExchangeServerEntry read(final ResultSet rs) throws SQLException {
        final ExchangeServerEntry entry;
        // Only the exact name ExchangeOnline_OAuth2 gives an OAuth entry. Any other server_type,
        // including null, is read as a password server.
        if (ExchangeServerType.ExchangeOnline_OAuth2.name().equals(rs.getString("server_type"))) {
            entry = OAuthExchangeServer.builder().sid(rs.getString("sid")).username(rs.getString("username")).emailAddress(rs.getString("email_address"))
                    .tenantId(rs.getString("tenant_id")).clientId(rs.getString("client_id")).clientSecret(rs.getString("client_secret")).build();
        } else {
            entry = PasswordExchangeServer.builder().sid(rs.getString("sid")).username(rs.getString("username")).serverType(rs.getString("server_type"))
                    .emailAddress(rs.getString("email_address")).password(rs.getString("password")).endpoint(rs.getString("endpoint")).build();
        }
        // The audit fields are read after the builder for both subtypes, so update can later write
        // them back unchanged.
        entry.setCreatedOn(rs.getTimestamp("created_on"));
        entry.setCreatedBy(rs.getString("created_by"));
        return entry;
    }
}
