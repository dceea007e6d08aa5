package com.lorlator.runtime.model.status;

/** The completion status of an activity. */
public enum CompletionStatus {
    UNKNOWN, COMPLETED, INCOMPLETE, NOT_ATTEMPTED
}
