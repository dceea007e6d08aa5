/*
 * Looks up the sign-in ticket named by the request's ticket cookie in the auth_ticket table, and
 * clears that cookie on the client. getTicket borrows a connection from the context manager's
 * provider and hands it back afterwards.
 */
package com.lorlator.tx.auth;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.lorlator.appl.ticket.AuthenticationTicket;
import com.lorlator.core.ContextManager;

/**
 * Sign-in tickets: a cookie names a ticket stored in the database.
 */
public final class AuthHelper {

    static final String TICKET_COOKIE = "ticket";

    private AuthHelper() {
    }

    /** The ticket that the request's cookie names, or null. */
    public static AuthenticationTicket getTicket(HttpServletRequest request) {
        String ticket = null;
        if (request.getCookies() != null) {
            // If several cookies are named ticket, the last one in the request's order wins.
            for (Cookie cookie : request.getCookies()) {
                if (TICKET_COOKIE.equals(cookie.getName())) {
                    ticket = cookie.getValue();
                }
            }
        }
        // With no ticket cookie, the method returns null without querying the database.
        if (ticket == null) {
            return null;
        }
        ContextManager contextManager = ContextManager.getInstance();
        Connection connection = contextManager.getConnectionProvider().getConnection(AuthHelper.class);
        try (PreparedStatement statement = connection.prepareStatement("SELECT user_id, expires_at FROM auth_ticket WHERE ticket = ?")) {
            statement.setString(1, ticket);
            try (ResultSet rs = statement.executeQuery()) {
                return rs.next() ? new AuthenticationTicket(rs.getString(1), rs.getTimestamp(2).getTime()) : null;
            }
        } catch (SQLException e) {
            // SQL failures are rethrown unchecked, so callers see IllegalStateException instead of
            // SQLException.
            throw new IllegalStateException(e);
        } finally {
            // The connection goes back to the provider on every path: row found, no row, or a
            // failed query.
            contextManager.getConnectionProvider().release(connection);
        }
    }

    /** Removes the ticket cookie from the client. */
    public static void clearTicket(HttpServletResponse response, HttpServletRequest request) {
        Cookie cookie = new Cookie(TICKET_COOKIE, "");
        cookie.setMaxAge(0);
        // A browser deletes a cookie only when both name and path match, and max age zero asks for
        // deletion. An empty context path becomes "/", while a path such as "/app" is used as it
        // is.
        cookie.setPath(request.getContextPath().isEmpty() ? "/" : request.getContextPath());
        response.addCookie(cookie);
    }
}
