package com.lorlator.core.index;

/**
 * Obfuscation leftover read by the index profiles: non-null on the plain path.
 */
final class Counters {

    private Counters() {
    }

    static int[] getCounts() {
        return new int[0];
    }
}
