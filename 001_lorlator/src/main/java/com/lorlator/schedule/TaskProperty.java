package com.lorlator.schedule;

/**
 * The parameter a scheduled task is run with.
 */
public final class TaskProperty {

    public final String value;

    public TaskProperty(String value) {
        this.value = value;
    }
}
