package com.lorlator.config.report;

/** The options reports are made with; the default one has no options set. */
public final class ReportConfig {

    private static final ReportConfig DEFAULT = new ReportConfig();

    private ReportConfig() {
    }

    public static ReportConfig getDefault() {
        return DEFAULT;
    }
}
