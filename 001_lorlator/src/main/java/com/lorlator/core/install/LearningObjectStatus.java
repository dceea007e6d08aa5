package com.lorlator.core.install;

/** Flag holder that the install loops read; it stays null, so each loop runs over all its items. */
final class LearningObjectStatus {

    private static String[] flags;

    private LearningObjectStatus() {
    }

    static String[] getFlags() {
        return flags;
    }
}
