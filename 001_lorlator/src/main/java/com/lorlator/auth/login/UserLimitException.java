package com.lorlator.auth.login;

/**
 * An exception indicating the user limit has been reached.
 */
public final class UserLimitException extends Exception {

    private static final long serialVersionUID = -4721808669586121417L;

    public UserLimitException() {}
    public UserLimitException(String msg) {
        super(msg);
    }

}
