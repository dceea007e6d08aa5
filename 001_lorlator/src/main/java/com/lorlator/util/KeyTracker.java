package com.lorlator.util;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Issues unique keys and checks that a key was issued here. */
public final class KeyTracker {

    private static final Set<String> ISSUED = ConcurrentHashMap.newKeySet();

    private KeyTracker() {
    }

    /** A new unique key. */
    public static String newKey() {
        final String key = UUID.randomUUID().toString();
        ISSUED.add(key);
        return key;
    }

    /** Throws if the key was not issued by {@link #newKey()}. */
    public static void check(final String key) throws Exception {
        if (!ISSUED.contains(key)) {
            throw new IllegalArgumentException(key);
        }
    }
}
