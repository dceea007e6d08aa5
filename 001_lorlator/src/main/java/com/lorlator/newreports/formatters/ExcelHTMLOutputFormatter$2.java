/*
 * Guava Function that picks the text at one fixed column index from each row, so a table of rows
 * maps to a single column; rows with too few entries throw ArrayIndexOutOfBoundsException.
 */
package com.lorlator.newreports.formatters;

import com.google.common.base.Function;

final class ExcelHTMLOutputFormatter$2 implements Function<String[], String> {
	final int index;

	ExcelHTMLOutputFormatter$2(int index) {
		this.index = index;
	}

	@Override
	public final String apply(String[] row) {
		return row[index];
	}
}
