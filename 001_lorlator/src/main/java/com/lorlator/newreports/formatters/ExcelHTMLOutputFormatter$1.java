/*
 * Guava Function that turns one text into a Cell2 through CellFactory.createCell, so a list of
 * strings can be mapped into cells.
 */
package com.lorlator.newreports.formatters;

import com.google.common.base.Function;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

final class ExcelHTMLOutputFormatter$1 implements Function<String, Cell2> {
	@Override
	public final Cell2 apply(String src) {
		return CellFactory.createCell(src);
	}
}
