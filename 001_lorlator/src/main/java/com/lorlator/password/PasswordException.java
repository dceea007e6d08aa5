package com.lorlator.password;

/**
 * A password was refused: wrong, expired or against the password rules.
 */
public class PasswordException extends Exception {

    private static final long serialVersionUID = 1L;

    public PasswordException(final String message) {
        super(message);
    }
}
