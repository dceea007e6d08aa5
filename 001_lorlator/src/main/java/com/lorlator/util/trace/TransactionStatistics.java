package com.lorlator.util.trace;

/**
 * Run count and run time of one transaction since start (or the last reset).
 */
public final class TransactionStatistics {

    private long count;
    private long totalNanos;
    private long failures;

    public synchronized void record(long nanos, boolean failed) {
        count++;
        totalNanos += nanos;
        if (failed) {
            failures++;
        }
    }
}
