package com.lorlator.password;

/**
 * A failure whose message is shown to the user as it is.
 */
public class WrappedFailureException extends Exception {

    private static final long serialVersionUID = 1L;

    public WrappedFailureException(String message) {
        super(message);
    }
}
