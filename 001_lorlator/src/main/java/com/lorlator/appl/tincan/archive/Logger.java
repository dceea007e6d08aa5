package com.lorlator.appl.tincan.archive;

/**
 * Holds the last message of the archive classes.
 */
final class Logger {

    private static String message;

    private Logger() {
    }

    static String getMessage() {
        return message;
    }

    static void setMessage(String text) {
        message = text;
    }
}
