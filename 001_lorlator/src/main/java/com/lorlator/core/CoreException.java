package com.lorlator.core;

/**
 * A service of the program's core could not answer.
 */
public class CoreException extends Exception {

    private static final long serialVersionUID = 1L;

    public CoreException(String message) {
        super(message);
    }
}
