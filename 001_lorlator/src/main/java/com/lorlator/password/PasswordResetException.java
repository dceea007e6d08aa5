package com.lorlator.password;

/**
 * The user must reset the password before going on.
 */
public class PasswordResetException extends Exception {

    private static final long serialVersionUID = 1L;

    public PasswordResetException(final String message) {
        super(message);
    }
}
