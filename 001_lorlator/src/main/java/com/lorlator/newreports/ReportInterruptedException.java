package com.lorlator.newreports;

/**
 * Thrown when a report is cut short, e.g. because it grew past its row limit.
 */
public class ReportInterruptedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ReportInterruptedException(String message) {
		super(message);
	}
}
