package com.lorlator.runtime.model.status;

/** The success status of an activity. */
public enum TestStatus {
    UNKNOWN, PASSED, FAILED
}
