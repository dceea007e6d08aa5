package com.lorlator.appl.tincan;

/**
 * Whose xAPI statements a statement log shows: the signed-in learner's own, or everyone's for an
 * administrator.
 */
public enum LogViewMode {
    USER,
    ADMIN
}
