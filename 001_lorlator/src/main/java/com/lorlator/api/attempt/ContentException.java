package com.lorlator.api.attempt;

/** The course's content cannot be attempted through the API; the message says why. */
public class ContentException extends Exception {

    private static final long serialVersionUID = 1L;

    public ContentException(String message) {
        super(message);
    }
}
