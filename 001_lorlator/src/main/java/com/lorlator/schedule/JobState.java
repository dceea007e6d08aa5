package com.lorlator.schedule;

/**
 * State of a scheduled task's job.
 */
public enum JobState {
    INACTIVE, ACTIVE, PENDING
}
