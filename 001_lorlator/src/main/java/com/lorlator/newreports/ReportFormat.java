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

	/** Sets the response's content type and offers the report as a download under its name. */
	public void setResponseHeaders(javax.servlet.http.HttpServletResponse response, String reportName) {
		String[] types = { "text/html", "application/vnd.ms-excel", "text/csv", "application/octet-stream" };
		String[] extensions = { ".html", ".xls", ".csv", "" };
		response.setContentType(types[ordinal()]);
		response.setHeader("Content-Disposition", "attachment; filename=\"" + reportName + extensions[ordinal()] + "\"");
	}
}
