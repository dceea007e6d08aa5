package com.lorlator.auth.login;

/**
 * An exception indicates user provided an incorrect password to the application.
 */
public final class IncorrectPasswordException extends Exception {

    private static final long serialVersionUID = -5747496918565774427L;

}
