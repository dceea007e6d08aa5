package com.lorlator.password;

/**
 * The user's session must go through authentication again (e.g. to change an expired password).
 */
public class SessionRedirectException extends Exception {

    private static final long serialVersionUID = 1L;

    public SessionRedirectException() {
    }
}
