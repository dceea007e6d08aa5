package com.lorlator.appl.user;

/** A user form value that may not be stored; the code names the error message. */
public class UserException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public UserException(final int errorCode) {
        super(String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
