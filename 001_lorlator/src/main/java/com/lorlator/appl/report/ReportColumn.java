package com.lorlator.appl.report;

/**
 * A column of a report, with the label shown in its header and the cell it shows for each item.
 */
public class ReportColumn<T> {

	private final String label;

	public ReportColumn(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/** The column's cell for the item; empty unless the column shows a value. */
	public com.lorlator.util.cell.Cell2 getCell(T item) {
		return com.lorlator.util.cell.CellFactory.EMPTY;
	}

	/** The column showing the item's details too, where it has any; this column where it has none. */
	public ReportColumn<T> withDetail(boolean detail) {
		return this;
	}

	/** The column with the display options, where it takes any; this column where it takes none. */
	public ReportColumn<T> withOptions(String options) {
		return this;
	}
}
