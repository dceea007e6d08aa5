/*
 * One task log entry with final fields: the time it was logged, its level as text, and its
 * message.
 */
package com.lorlator.schedule;

import java.util.Date;

/**
 * One entry of a task's log.
 */
public final class LogData {

    public final Date time;
    public final String level;
    public final String message;

    public LogData(Date time, String level, String message) {
        this.time = time;
        this.level = level;
        this.message = message;
    }
}
