package com.lorlator.transaction;

/**
 * The request needs a signed-in user and has none.
 */
public class AuthenticationRequiredException extends Exception {

    private static final long serialVersionUID = 1L;

    public AuthenticationRequiredException() {
    }
}
