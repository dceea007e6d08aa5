package com.lorlator.appl.report;

/**
 * A column of a report, with the label shown in its header.
 */
public class ReportColumn {

	private final String label;

	public ReportColumn(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
