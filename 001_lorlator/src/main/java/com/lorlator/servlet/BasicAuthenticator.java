/*
 * Turns an HTTP Basic Authorization header into an account id. The header's credentials are
 * Base64-decoded as UTF-8, split at the first colon into user and password, and looked up through
 * a LoginEvent on the request's connection. A missing or non-Basic header, invalid Base64, or a
 * missing colon gives absent instead.
 */
package com.lorlator.servlet;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.google.common.base.Optional;
import com.lorlator.auth.login.LoginEvent;
import com.lorlator.core.ContextManager;
import com.lorlator.password.LoginCredentials;

/**
 * HTTP Basic authentication (RFC 7617) against the program's own user accounts.
 */
final class BasicAuthenticator extends HttpAuthenticator {

    private final ContextManager contextManager;

    BasicAuthenticator(ContextManager contextManager) {
        this.contextManager = contextManager;
    }

    @Override
    public Optional<String> getArbitraryActiveAssignmentId(HttpContext context) {
        String authorization = context.request.request.getHeader("Authorization");
        // The scheme is matched without regard to case, so "basic " passes too; the six characters
        // include the trailing space.
        if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
            return Optional.absent();
        }
        String userAndPassword;
        try {
            userAndPassword = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return Optional.absent();
        }
        // Only the first colon splits, so a password may hold colons: "ann:a:b" gives user "ann"
        // and password "a:b".
        int colon = userAndPassword.indexOf(':');
        if (colon < 0) {
            return Optional.absent();
        }
        LoginCredentials credentials = new LoginCredentials(userAndPassword.substring(0, colon), userAndPassword.substring(colon + 1));
        return new LoginEvent(contextManager, credentials).findAccountId(context.connection);
    }
}
