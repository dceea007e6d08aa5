package com.lorlator.core.completion;

/**
 * The task scheduler could not do what it was asked.
 */
public class TaskScheduleException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TaskScheduleException(String message, Throwable cause) {
        super(message, cause);
    }
}
