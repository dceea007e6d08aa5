package com.lorlator.auth.login;

/** Data passed to login adapters when checking a user's credentials. */
public final class AuthenticationContext {
    /** Original login event */
    public final LoginEvent event;
    /** Name of the user being authenticated */
    public final String username;

    public AuthenticationContext(LoginEvent event, String username) {
        this.event = event;
        this.username = username;
    }
}
