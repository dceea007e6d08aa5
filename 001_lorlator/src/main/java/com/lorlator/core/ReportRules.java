package com.lorlator.core;

/**
 * The site's rules for course reports: how many days before its deadline a course counts as due soon
 * (setting report.dueSoonDays; 0, the default, marks none).
 */
public final class ReportRules {

    private final int dueSoonDays;

    public ReportRules(int dueSoonDays) {
        this.dueSoonDays = dueSoonDays;
    }

    public int getDueSoonDays() {
        return dueSoonDays;
    }
}
