package com.lorlator.util.spreadsheet;

import java.util.List;

import com.lorlator.util.cell.Cell2;

/**
 * Writes the rows of a spreadsheet; an empty row closes a block.
 */
public interface SheetWriter {

	/** Writes one row; {@code bold} tells, cell by cell, which cells are headings. */
	void writeRow(List<Cell2> cells, List<Boolean> bold);
}
