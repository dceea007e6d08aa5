package com.lorlator.appl.ticket;

import com.lorlator.core.ContextManager;

/**
 * A sign-in ticket: a user signed in elsewhere, until the ticket expires.
 */
public final class AuthenticationTicket {

    private final String userId;
    private final long expiresAt;

    public AuthenticationTicket(String userId, long expiresAt) {
        this.userId = userId;
        this.expiresAt = expiresAt;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isValid(ContextManager contextManager) {
        return System.currentTimeMillis() < expiresAt;
    }
}
