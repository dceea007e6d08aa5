package com.lorlator.tx.test.manage;

/**
 * The guard that the criteria editor reads in its loops and branches; it is always null.
 */
final class Sentinel {

    private Sentinel() {
    }

    static String token() {
        return null;
    }
}
