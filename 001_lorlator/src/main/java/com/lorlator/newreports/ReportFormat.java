package com.lorlator.newreports;

/**
 * The output formats of a report.
 */
public enum ReportFormat {
	HTML, SPREADSHEET, CSV, UNSUPPORTED;

	/** The format of the given name (any case); UNSUPPORTED for an unknown or missing name. */
	public static ReportFormat fromString(String name) {
		for (ReportFormat format : values()) {
			if (format.name().equalsIgnoreCase(name)) {
				return format;
			}
		}
		return UNSUPPORTED;
	}
}
