package com.lorlator.appl.model;

/**
 * The status that a learner gives a certification awarded to himself: achieved, or achieved and since expired.
 */
public enum AwardStatus {
    ACHIEVED, EXPIRED
}
