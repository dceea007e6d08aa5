package com.lorlator.password;

/** Login information entered by a user: the login id and the clear-text password. */
public final class LoginCredentials {

    public final String loginId;

    public final String password;

    public LoginCredentials(final String loginId, final String password) {
        this.loginId = loginId;
        this.password = password;
    }
}
