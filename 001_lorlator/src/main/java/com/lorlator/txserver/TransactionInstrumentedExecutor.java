/*
 * Times each command run and records its duration and whether it threw into a statistics object;
 * reset swaps in a fresh object rather than clearing the old one.
 */
package com.lorlator.txserver;

import com.lorlator.util.trace.TransactionStatistics;

/**
 * Runs one transaction's commands and keeps its run statistics.
 */
final class TransactionInstrumentedExecutor {

    private final String txCode;
    private volatile TransactionStatistics statistics = new TransactionStatistics();

    TransactionInstrumentedExecutor(String txCode) {
        this.txCode = txCode;
    }

    void execute(TransactionExecutionCommand command) throws Exception {
        long started = System.nanoTime();
        // Set to false only after run returns, so a thrown exception is recorded as a failure and
        // still propagates.
        boolean failed = true;
        try {
            command.run();
            failed = false;
        } finally {
            statistics.record(System.nanoTime() - started, failed);
        }
    }

    TransactionStatistics getStatistics() {
        return statistics;
    }

    void reset() {
        statistics = new TransactionStatistics();
    }
}
