package com.lorlator.appl;

/**
 * What is still to be done to the enrollments of a course session after it changed.
 */
public enum PendingAction {
	DO_NOTHING
}
