package com.lorlator.core.index;

/**
 * Obfuscation leftover read by the index build: non-null on the plain path.
 */
final class IndexFlags {

    private IndexFlags() {
    }

    static int[] current() {
        return new int[0];
    }
}
