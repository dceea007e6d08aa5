package com.lorlator.auth.login;

/**
 * An exception indicating the user does not have an active assignment.
 */
public class NoActiveAssignmentException extends Exception {
}
