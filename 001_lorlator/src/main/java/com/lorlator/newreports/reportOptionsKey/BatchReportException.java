package com.lorlator.newreports.reportOptionsKey;

/**
 * A scheduled report run produced no report.
 */
public class BatchReportException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BatchReportException(String message) {
		super(message);
	}
}
