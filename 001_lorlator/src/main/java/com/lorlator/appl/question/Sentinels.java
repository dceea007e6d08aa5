package com.lorlator.appl.question;

/**
 * The guard that the question-pool helpers read in their loops; it is never null.
 */
final class Sentinels {

    private static final Object NONE = new Object();

    private Sentinels() {
    }

    static Object none() {
        return NONE;
    }
}
