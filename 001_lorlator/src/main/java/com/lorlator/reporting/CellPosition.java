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
}
