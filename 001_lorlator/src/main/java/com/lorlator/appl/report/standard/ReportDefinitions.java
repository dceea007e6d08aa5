package com.lorlator.appl.report.standard;

import com.lorlator.core.ContextManager;

import java.util.ArrayList;
import java.util.List;

/** The standard reports that the program offers. */
public final class ReportDefinitions {

    private final List<String> reportNames;

    public ReportDefinitions(final List<String> reportNames) {
        this.reportNames = new ArrayList<>(reportNames);
    }

    /** Names of the standard reports. */
    public List<String> getReportNames(final ContextManager contextManager) {
        return new ArrayList<>(reportNames);
    }
}
