package com.lorlator.password;

/**
 * A transaction could not finish processing its request.
 */
public class ProcessingException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProcessingException(String message) {
        super(message);
    }
}
