/*
 * Task log that keeps each message in memory with its time and level before passing it to the
 * inherited logging, and hands out copies of those entries for display.
 */
package com.lorlator.schedule;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.lorlator.util.log.LogLevel;
import com.lorlator.util.log.SessionTokenProvider;

/**
 * The log of scheduled tasks: writes like the application log and keeps its entries for display.
 */
public class TaskLogger extends SessionTokenProvider {

    private final List<LogData> entries = new ArrayList<LogData>();

    @Override
    protected void logp0(LogLevel logLevel, String formattedMessage, String message, Throwable throwable) {
        // The list's own lock, also taken in listLogData, guards the unsynchronized ArrayList.
        synchronized (entries) {
            entries.add(new LogData(new Date(), String.valueOf(logLevel), message));
        }
        super.logp0(logLevel, formattedMessage, message, throwable);
    }

    public List<LogData> listLogData() {
        synchronized (entries) {
            // Returns a copy, so callers can iterate it while logging continues.
            return new ArrayList<LogData>(entries);
        }
    }
}
