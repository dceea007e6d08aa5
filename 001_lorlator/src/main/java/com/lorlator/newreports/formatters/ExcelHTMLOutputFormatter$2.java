package com.lorlator.newreports.formatters;

import com.lorlator.util.StringEncoder;

final class ExcelHTMLOutputFormatter$2 implements StringEncoder<String[], String> {
	final int index;

	ExcelHTMLOutputFormatter$2(int index) {
		this.index = index;
	}

	@Override
	public final String apply(String[] row) {
		return row[index];
	}
}
