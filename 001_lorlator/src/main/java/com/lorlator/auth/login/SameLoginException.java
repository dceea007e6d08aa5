/*
 * Checked exception that adds no state and takes an optional message.
 */
package com.lorlator.auth.login;

public final class SameLoginException extends Exception {

    private static final long serialVersionUID = 6332851711951601982L;

    public SameLoginException() {}
    public SameLoginException(String msg) {
        super(msg);
    }

}
