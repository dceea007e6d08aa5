package com.lorlator.appl.manager.learning;

import java.sql.Timestamp;

/** Turns periods into the times they start. */
public final class PeriodUtil {

    private PeriodUtil() {
    }

    /** The time the period back from now starts. */
    public static Timestamp toTimestamp(Period period) {
        return new Timestamp(System.currentTimeMillis() - period.days * 24L * 60 * 60 * 1000);
    }
}
