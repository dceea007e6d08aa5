package com.lorlator.newreports;

import com.lorlator.core.ContextManager;
import com.lorlator.core.ReportCategory;

/**
 * Describes one report: its options, its category, where it applies, and the generator that builds it.
 */
public interface ReportConfigurator {

	String getDescription();

	ReportGenerator createGenerator(OutputFormatter formatter);

	ReportOptions getOptions();

	ReportCategory getCategory();

	boolean isApplicable(ContextManager context);
}
