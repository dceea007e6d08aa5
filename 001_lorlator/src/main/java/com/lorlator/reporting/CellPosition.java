package com.lorlator.reporting;

import java.util.List;

/**
 * One section of a staged report (grid, matrix, totals or chart) as the output formatters write it.
 */
public interface CellPosition {

	String getTitle();

	String getSubject();

	int getNumericValue();

	String[][] getTableData();

	List<Object> getGridData();

	String getSelection();

	String getTotal();

	String getGrandTotal();

	String getStartLabel();

	String getEndLabel();

	String[][][] getChartValues();

	String[] getGroupHeaders();

	String[] getSectionHeaders();

	String[][] getTotals();

	int[][] getTotalCounts();

	/** Moves to the next section; false when there is none. */
	boolean next();

	/** The kind of the section (grid, checked grid, matrix, summary, totals, details). */
	int getType();

	String getSubtitle();

	String getDescription();

	String getSummary();

	String[][] getRows();

	/** The matrix of the section: row titles, column titles, counts and totals. */
	List<Object> getMatrix();

	String[][][] getDetails();

	String[] getColumnTitles();

	String[] getGroupTitles();

	String[][] getTotalLabels();
}
