package com.lorlator.appl.matching;

/**
 * Guards that the matching reads before its loops: the read guard is set and the check guard is clear; the
 * writer changes neither.
 */
final class MatchTrace {

    private static boolean written;

    private MatchTrace() {
    }

    static boolean readFlag() {
        return true;
    }

    static boolean checkFlag() {
        return false;
    }

    static void writeFlag(boolean value) {
        written = value;
    }
}
