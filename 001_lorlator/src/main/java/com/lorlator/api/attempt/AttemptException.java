package com.lorlator.api.attempt;

/** The learner may not make the attempt; the message says why. */
public class AttemptException extends Exception {

    private static final long serialVersionUID = 1L;

    public AttemptException(String message) {
        super(message);
    }
}
