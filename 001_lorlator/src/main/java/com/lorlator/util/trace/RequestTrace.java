package com.lorlator.util.trace;

/**
 * Marks the start and end of the request that the current thread serves.
 */
public final class RequestTrace {

    private static final ThreadLocal<Long> STARTED = new ThreadLocal<Long>();

    private RequestTrace() {
    }

    public static void begin() {
        STARTED.set(System.nanoTime());
    }

    public static void end() {
        STARTED.remove();
    }
}
