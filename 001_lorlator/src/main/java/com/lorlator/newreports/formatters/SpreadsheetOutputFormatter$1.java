package com.lorlator.newreports.formatters;

import com.lorlator.util.StringEncoder;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

class SpreadsheetOutputFormatter$1	implements StringEncoder<String, Cell2> {
	
	@Override
	public final Cell2 apply(String arg) {
		return CellFactory.textCell(arg);
	}
	
}
