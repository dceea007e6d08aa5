/*
 * Checked exception with no message or state of its own.
 */
package com.lorlator.auth.login;

public final class NoSuchUserException extends Exception {

    private static final long serialVersionUID = -576995484586490878L;

}
