/*
 * Checks the small converters used by the spreadsheet and Excel HTML formatters: one turns a text
 * into a text cell, the other picks one column out of a row array.
 */
package com.lorlator.newreports.formatters;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

import com.google.common.collect.Lists;
import com.lorlator.util.cell.Cell2;

public class CellConvertersTest {

	@Test
	public void rowTextsBecomeTextCellsAndColumnsAreExtracted() {
		// The list is a view, so the encoder runs when get reads an element.
		List<Cell2> cells = Lists.transform(Arrays.asList("a", "b"), new SpreadsheetOutputFormatter.TextCellEncoder());
		assertEquals("b", cells.get(1).getValue(Locale.ROOT));
		assertEquals("a", new ExcelHTMLOutputFormatter$1().apply("a").getValue(Locale.ROOT));
		// The constructor argument is the column index, so 1 picks y.
		assertEquals("y", new ExcelHTMLOutputFormatter$2(1).apply(new String[] { "x", "y" }));
	}
}
