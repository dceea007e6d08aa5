package com.lorlator.transaction;

/**
 * The user signed in too long ago for the transaction asked for.
 */
public class AuthenticationExpiredException extends Exception {

    private static final long serialVersionUID = 1L;

    public AuthenticationExpiredException() {
    }
}
