package com.lorlator.appl.report.wizard;

/**
 * A column as it shows in a report's result: the column itself or one of its aggregates.
 */
public class ReportColumnInstance {

	private final ReportColumn column;

	private final String aggregate;

	private final boolean percentage;

	/**
	 * @param aggregate the SQL aggregate function applied to the column, null for the plain column
	 * @param percentage whether the value shows as a share of the total
	 */
	public ReportColumnInstance(ReportColumn column, String aggregate, boolean percentage) {
		this.column = column;
		this.aggregate = aggregate;
		this.percentage = percentage;
	}

	public ReportColumn getColumn() {
		return column;
	}

	public String getAggregate() {
		return aggregate;
	}

	public boolean isPercentage() {
		return percentage;
	}
}
