package com.lorlator.core;

/** Makes the codes that stored answers are identified by. */
public class CodeGenerator {

    private static final java.util.concurrent.atomic.AtomicInteger IDS =
            new java.util.concurrent.atomic.AtomicInteger((int) (System.currentTimeMillis() / 1000L));

    private static final java.util.concurrent.atomic.AtomicLong LONG_IDS =
            new java.util.concurrent.atomic.AtomicLong(System.currentTimeMillis() * 1000L);

    /** A new numeric id, counted up from the seconds since 1970 at start. */
    public int nextId() {
        return IDS.incrementAndGet();
    }

    /** A new long id, counted up from the microseconds since 1970 at start. */
    public long nextLongId() {
        return LONG_IDS.incrementAndGet();
    }

    public String nextCode() {
        return new KeyGenerator().nextKey();
    }

    /** The same as {@link #nextCode()}, under the name that the pool defaults editor calls. */
    public String generate() {
        return nextCode();
    }
}
