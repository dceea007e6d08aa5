package com.lorlator.schedule;

import java.util.EnumSet;
import java.util.Set;

/**
 * How often a scheduled task runs. Tasks of a chainable frequency run one after the other: only
 * the first is triggered by time (the others are NO_TIME and follow it).
 */
public enum Frequency {
    HOURLY(false), RANDOM_HOURLY(false), DAILY(true), WEEKLY(true), MONTHLY(true), NO_TIME(false);

    private final boolean chainingApplicable;

    Frequency(boolean chainingApplicable) {
        this.chainingApplicable = chainingApplicable;
    }

    public boolean isChainingApplicable() {
        return chainingApplicable;
    }

    public static Set<Frequency> valuesWithChainingApplicable() {
        Set<Frequency> frequencies = EnumSet.noneOf(Frequency.class);
        for (Frequency frequency : values()) {
            if (frequency.chainingApplicable) {
                frequencies.add(frequency);
            }
        }
        return frequencies;
    }
}
