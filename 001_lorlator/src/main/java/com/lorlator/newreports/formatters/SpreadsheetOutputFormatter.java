/*
 * Writes report content row by row into a spreadsheet through a SheetWriter, turning strings and
 * CellPosition models into text or number cells, each with a boolean flag. Most write methods add
 * their rows and then call flushBlock, which writes an empty separator row unless the row limit
 * has been passed. The limit rests on shared state: rowCount, fed by incrementRowCount, and the
 * interrupted flag. Once over the limit, writeCells throws ReportInterruptedException, other
 * methods skip output, and writeMatrix appends a footer row built from maxRows. Labels come from a
 * locale bundle, keyed by strings that decode rebuilds lazily from a table filled in the static
 * initializer, and extraArgs carries header labels from addRow, addLabelledRow or writeHeader
 * until writeArgs writes them.
 */
package com.lorlator.newreports.formatters;

import com.google.common.collect.Lists;
import com.lorlator.reporting.CellPosition;
import com.lorlator.clock.Clock;
import com.lorlator.appl.user.Assignment;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportFormat;
import com.lorlator.newreports.ReportInterruptedException;
import com.lorlator.util.EKPDate;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.Validate;
import com.lorlator.util.LocaleBundles;
import com.google.common.base.Function;
import com.lorlator.util.content.SessionTokenProvider;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;
import com.lorlator.util.spreadsheet.SheetWriter;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class SpreadsheetOutputFormatter implements OutputFormatter {
	/**
	 * Date settings passed to EKPDate.showDate whenever a date is appended to a row's text.
	 */
	private final CalendarFactory settings;
	/**
	 * When false, isRowLimitReached never reports a limit, so rowCount grows without any effect on
	 * output.
	 */
	private final boolean limitEnabled;
	private final Locale locale;
	private final SheetWriter writer;
	private final ResourceBundle messages;
	/**
	 * Compared with rowCount using a strict greater-than: with maxRows 100 the limit trips only
	 * once 101 rows have been counted.
	 */
	private final int maxRows;
	/**
	 * Counts only the rows reported through incrementRowCount; getRowCount exposes this value.
	 */
	private int rowCount = 0;
	/**
	 * Set whenever a write finds the limit passed, and no shown code resets it, so every later
	 * writeMatrix call appends the footer again.
	 */
	private boolean interrupted = false;
	/**
	 * Header labels held between calls; null until set, and writeRow turns a null array into
	 * separators only.
	 */
	private String[] extraArgs = null; 
	/**
	 * Encoded entries, one per table slot, filled by the static initializer.
	 */
	private static final String[] encodedStrings;
	/**
	 * Cache for decode, the same length as encodedStrings; a null slot means that entry has not
	 * been decoded yet.
	 */
	private static final String[] decodedStrings;

	// Unpacks the encoded string table; entries are decoded lazily by decode(int, int).
	static {
		// Holds up to 21 entries; count advances once for each part read.
		String[] strings = new String[21];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Length of the first part only; the length of each later part is read from the packed
		// text itself.
		int partLength = 21;
		int position = -1;
		int key = 250;
		boolean lastBlock = false;
		while (true) {
			position++;
			// position starts one before the part and is incremented first, which also steps over
			// the length character read at the end of the previous pass.
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				// The mask repeats every 7 characters and is combined with the block key, so the
				// same character at different positions is encoded differently.
				switch (k % 7) {
					case 0: mask = 61; break;
					case 1: mask = 144; break;
					case 2: mask = 44; break;
					case 3: mask = 184; break;
					case 4: mask = 45; break;
					case 5: mask = 134; break;
					default: mask = 214; break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
			}
			// Interning lets equal entries share one String instance.
			strings[count++] = new String(chars).intern();
			position += partLength;
			// The character right after a part holds the next part's length; while text remains,
			// the loop keeps reading parts from the same block.
			if (position < packedLength) {
				partLength = packed.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// The second block is read the same way with its own first part length and key, and
			// lastBlock makes the loop end after it.
			packed = "";
			packedLength = packed.length();
			partLength = 9;
			position = -1;
			key = 195;
			lastBlock = true;
		}
		encodedStrings = strings;
		decodedStrings = new String[21];
	}
	
	/**
	 * The message bundle is chosen from the assignment's language, while the locale argument is
	 * used only when showing dates.
	 */
	public SpreadsheetOutputFormatter(SheetWriter writer, CalendarFactory settings, Locale locale, int maxRows, Assignment assignment, boolean limitEnabled) {
		this.settings = settings;
		this.writer = writer;
		this.locale = locale;
		this.maxRows = maxRows;
		this.messages = LocaleBundles.getBundle(assignment.getLanguage());
		this.limitEnabled = limitEnabled;
	}

	/**
	 * Writes a two-cell row, the title flagged true and the name with the current date appended,
	 * and stores extraArgs for a later writeArgs.
	 */
	@Override
	public void addRow(String title, String name, String... extraArgs) {
		this.extraArgs = extraArgs;
		writer.writeRow(Arrays.asList(CellFactory.textCell(title), CellFactory.textCell(appendDate(name))), Arrays.asList(true, false));
		incrementRowCount(1);
	}	
	
	/**
	 * Like addRow, with a third plain cell for right; only the middle cell gets the date appended.
	 */
	@Override
	public void addLabelledRow(String label, String left, String right,
			String... extraArgs) {
		this.extraArgs = extraArgs;
		writer.writeRow(Arrays.asList(CellFactory.textCell(label), CellFactory.textCell(appendDate(left)), CellFactory.textCell(right)), Arrays.asList(true, false, false));
		incrementRowCount(1);
	}

	/**
	 * The date is concatenated without a separator, so any spacing must already end text; it is
	 * read from Clock.now on each call.
	 */
	private final String appendDate(String text) {
		return text + EKPDate.showDate(Clock.now(), true, locale, settings);
	}

	/**
	 * A null table writes nothing; otherwise the rows are framed by separators, and one extra row
	 * is counted before the loop.
	 */
	@Override
	public void writeTable(String[][] table) {
		if (table != null) {
			flushBlock();
			incrementRowCount(1);
			for (String[] row : table) {
				// Rows whose second entry is blank per Validate.isBlank are dropped; every row
				// needs at least two entries or the indexing fails.
				if (Validate.isBlank(row[1])) {
					continue;
				}
				
				writer.writeRow(Arrays.asList(CellFactory.textCell(row[0]), CellFactory.textCell(row[1])), Arrays.asList(true, false));
				incrementRowCount(1);
			}
			flushBlock();
		}
	}
	
	/**
	 * Most writers turn the limit into the interrupted flag here; once past the limit no separator
	 * is written.
	 */
	protected final void flushBlock() {
		if (isRowLimitReached()) {
			interrupted = true;
			return;
		}
		
		writer.writeRow(Collections.<Cell2>emptyList(), Collections.<Boolean>emptyList());
	}	

	/**
	 * Both conditions must hold; with limitEnabled false the limit never applies.
	 */
	private final boolean isRowLimitReached() {
		return rowCount > maxRows && limitEnabled;
	}

	/**
	 * Delegates to writeMatrix with no rows, so only the interrupted check there can produce
	 * output.
	 */
	@Override
	public final void writeBlankTable() {
		writeMatrix(new String[][]{});
	}
	
	/**
	 * A null or empty label becomes zero rows; otherwise one row holding the label and an empty
	 * value.
	 */
	@Override
	public final void writeLine(String label) {
		if (label == null || label.isEmpty()) {
			writeMatrix(new String[0][0]);
		} else {
			writeMatrix(new String[][]{{label, ""}});
		}
	}
	
	/**
	 * Each row needs at least two entries and only the first two are written. Afterwards an
	 * interrupted formatter gets a separator attempt and the footer, even when the table is empty.
	 */
	@Override
	public final void writeMatrix(String[][] table) {
		if (table.length > 0) {
			flushBlock();
			
			for (int i = 0 ; i < table.length ; i++) {
				writer.writeRow(Arrays.asList(CellFactory.textCell(table[i][0]), CellFactory.textCell(table[i][1])), Arrays.asList(true, false));
				incrementRowCount(1);
			}
		}
		
		if (interrupted) {
			flushBlock();
			writeFooter();
		}
	}

	/**
	 * Writes the stored extraArgs as a header row followed by a separator, or only separators when
	 * extraArgs is null.
	 */
	@Override
	public void writeArgs() {
		writeHeaderRow(extraArgs);		
	}

	@Override
	public void writeCells(Cell2... cells) {
		// Unlike the other writers, this one aborts the report by throwing once the limit is
		// passed, after marking interrupted.
		if (isRowLimitReached()) {
			interrupted = true;
			throw new ReportInterruptedException(decode(30180, 9574));
		}		
		
		writer.writeRow(Arrays.asList(cells), Collections.nCopies(cells.length, false));
		incrementRowCount(1);		
	}	
	
	/**
	 * Returns without output once over the limit. A null values array yields two separators;
	 * otherwise keys must be at least as long as values, and the pair rows sit between separators.
	 */
	@Override
	public final void writePairs(String[] keys, String[] values) {
		if (isRowLimitReached()) {
			interrupted = true;
			return;
		}
		flushBlock();

		if (values == null) {
			flushBlock();
			return;
		}

		for (int i = 0; i < values.length; i++) {
			writer.writeRow(Arrays.asList(CellFactory.textCell(keys[i]), CellFactory.textCell(values[i])), Arrays.asList(true, false));
		}
		
		flushBlock();
	}
	
	@Override
	public final void writeStrings(String... strings) {
		writeHeaderRow(strings);
	}	
	
	@Override
	public final void closeBlock() {
		flushBlock();
	}

	/**
	 * One cell flagged true, counted, then a separator.
	 */
	@Override
	public final void writeCell(String cell) {
		writer.writeRow(Arrays.asList(CellFactory.textCell(cell)), Collections.singletonList(true));
		incrementRowCount(1);
		flushBlock();
	}	
	
	@Override
	public final void closeSection() {
		flushBlock();
	}

	/**
	 * After a leading separator and one counted row, each row becomes a header row followed by its
	 * own separator; table must not be null.
	 */
	@Override
	public final void writeRows(String[][] table) {
		flushBlock();

		incrementRowCount(1);

		for (String[] row : table) {
			writeHeaderRow(row);
		}
	}
	
	/**
	 * column is not used; the matrix goes through writeRows.
	 */
	@Override
	public final void writeMatrixAt(String[][] matrix, int column) {
		writeRows(matrix);
	}	

	public void writeHeaderRow(String[] row) {
		writeRow(true, row);
	}

	/**
	 * Every cell of a non-null row is written with the true flag, and bold only decides whether a
	 * separator follows. A null row writes a separator, and with bold true a second flushBlock
	 * follows.
	 */
	public void writeRow(boolean bold, String[] row) {
		if (row == null) {
			flushBlock();
		} else {
			// Lists.transform returns a lazy view, so TextCellEncoder runs each time the writer
			// reads an element.
			writer.writeRow(Lists.transform(Arrays.asList(row), new TextCellEncoder()), Collections.nCopies(row.length, true));
			incrementRowCount(1);
		}

		if (bold) {
			flushBlock();
		}
	}

	protected final void incrementRowCount(int count) {
		rowCount = rowCount + count;
	}
	
	/**
	 * Writes three rows: blank, a message built around maxRows with its cell flagged true, blank.
	 * None of them is counted in rowCount.
	 */
	private final void writeFooter() {
		writer.writeRow(Collections.<Cell2>emptyList(), Collections.<Boolean>emptyList());
		writer.writeRow(Arrays.asList(CellFactory.textCell(decode(30198, 5954) + maxRows + decode(30202, -26020))), Collections.singletonList(true));
		writer.writeRow(Collections.<Cell2>emptyList(), Collections.<Boolean>emptyList());
	}
	
	/**
	 * Writes a header with extraArgs, then one four-cell row per column of result, which needs at
	 * least three rows, each as long as the first.
	 */
	@Override
	public final void writeDataTable(CellPosition position, int pageCount, boolean showHours) {
		writeHeader(position, pageCount, true);
		String[][] result = position.getTableData();
		String selection = position.getSelection();
		boolean totalInFirstColumn = false;
		try {
			// A selection of 1 puts the marker on the first data row; any other number, a
			// non-numeric text or null (whose parse throws and is swallowed) puts it on the second
			// row.
			if (Integer.parseInt(selection) == 1) {
				totalInFirstColumn = true;
			}
		} catch (Exception ignored) {
			// swallowed
		}

		for (int i = 0; i < result[0].length; i++) {
			Cell2[] cells = new Cell2[4];
			cells[0] = CellFactory.textCell(result[0][i]);
			cells[1] = CellFactory.textCell(result[1][i]);
			cells[2] = CellFactory.textCell(result[2][i]);
			// With selection "1" and showHours, only row 0 gets the marker; with "2", only row 1.
			// Without showHours the fourth cell is always empty.
			if (showHours) {
				if (totalInFirstColumn && i == 0) {
					cells[3] = CellFactory.textCell("" + messages.getString(decode(30203, -9849)) + "");
				} else if (i == 1 && !totalInFirstColumn) {
					cells[3] = CellFactory.textCell("" + messages.getString(decode(30203, -9849)) + "");
				} else {
					cells[3] = CellFactory.EMPTY;
				}
			} else {
				cells[3] = CellFactory.EMPTY;
			}
			writer.writeRow(Arrays.asList(cells), Collections.nCopies(4, false));
		}

		writeCloseTotals(position.getTotal());
	}
	
	/**
	 * Like writeDataTable, but the selection may flag several rows, and each data row is counted.
	 */
	@Override
	public final void writeMatrixTable(CellPosition model, int page, boolean showHours) {
		writeHeader(model, page, true);
		String[][] result = model.getTableData();
		boolean[] totalColumnFlags = new boolean[result[0].length];
		String totalColumns = model.getSelection();
		
		// Flags are 1-based in the selection text and stored 0-based; indexOf matches substrings,
		// so a selection of "12" flags rows 1, 2 and 12. A null selection throws inside the try
		// and leaves every flag false.
		for (int i = 1; i <= result[0].length; i++) {
			totalColumnFlags[i - 1] = false;

			try {
				if (totalColumns.indexOf(i + "") > -1) {
					totalColumnFlags[i - 1] = true;
				}
			} catch (Exception ignored) {
				// swallowed
			}
		}

		for (int i = 0; i < result[0].length; i++) {
			Cell2[] cells = new Cell2[4];

			cells[0] = CellFactory.textCell(result[0][i]);
			cells[1] = CellFactory.textCell(result[1][i]);
			cells[2] = CellFactory.textCell(result[2][i]);

			if (showHours) {
				if (totalColumnFlags[i]) {
					cells[3] = CellFactory.textCell("" + messages.getString(decode(30203, -9849)) + "");
				} else {
					cells[3] = CellFactory.EMPTY;
				}
			} else {
				cells[3] = CellFactory.EMPTY;
			}

			writer.writeRow(Arrays.asList(cells), Collections.nCopies(4, false));
			incrementRowCount(1);
		}

		writeCloseTotals(model.getTotal());
	}

	/**
	 * The grid data holds four items in order: row headers, column headers, body values and value
	 * types. The grid is square, its side equal to the row-header count.
	 */
	@Override
	public final void writeStructuredTable(CellPosition model, int page) {
		writeHeader(model, page, false);
		List<Object> result = model.getGridData();
		String[] column1Header = (String[]) result.get(0);
		String[] column2Header = (String[]) result.get(1);
		String[][] tableBody = (String[][]) result.get(2);
		String[][] valueTypes = (String[][]) result.get(3);
		int columnCount = column1Header.length;
		writer.writeRow(Arrays.asList(CellFactory.textCell(messages.getString(decode(30207, -2360)) + "")), Collections.<Boolean>singletonList(false));
		incrementRowCount(1);
		// Header row: an empty corner cell, then one cell per column header.
		Cell2[] cells = new Cell2[columnCount + 1];
		cells[0] = CellFactory.EMPTY;
		for (int i = 0; i < columnCount; i++) {
			cells[i + 1] = CellFactory.textCell(column2Header[i]);
		}
		writer.writeRow(Arrays.asList(cells), Collections.nCopies(columnCount + 1, false));
		for (int i = 0; i < columnCount; i++) {
			cells = new Cell2[columnCount + 1];
			cells[0] = CellFactory.textCell(column1Header[i]);
			for (int j = 0; j < columnCount; j++) {
				// Each body cell joins its value with its value-type text.
				cells[j + 1] = CellFactory.textCell(tableBody[i][j] + "" + valueTypes[i][j] + "");
			}
			writer.writeRow(Arrays.asList(cells), Collections.nCopies(columnCount + 1, false));
		}

		writeCloseTotals(model.getTotal());
	}

	/**
	 * One row per entry in result's second row, each pairing the same localized label with that
	 * entry.
	 */
	@Override
	public final void writeSummaryTable(CellPosition model, int page) {
		writeHeader(model, page, false);
		String[][] result = model.getTableData();
		for (int i = 0; i < result[1].length; i++) {
			writer.writeRow(Arrays.asList(CellFactory.textCell(messages.getString(decode(30207, -2360)) + ""), CellFactory.textCell(result[1][i])), Arrays.asList(false, false));
		}
		
		writeCloseTotals(model.getTotal());
	}

	@Override
	public final void writeStatusTable(CellPosition model, int page) {
		writeHeader(model, page, false);
		String selection = model.getSelection();

		String[][] result = model.getTableData();
		
		// Rows whose value equals selection, ignoring case, get the localized marker in their
		// third cell; a null selection marks none.
		for (int i = 0; i < result[1].length; i++) {
			String text = "";
			if (selection != null && selection.equalsIgnoreCase(result[1][i])) {
				text = "" + messages.getString(decode(30203, -9849)) + "";
			}

			writer.writeRow(Arrays.asList(CellFactory.textCell(messages.getString(decode(30207, -2360)) + ""), CellFactory.textCell(result[1][i]), CellFactory.textCell(text)), Collections.nCopies(4, false));
		}

		writeCloseTotals(model.getTotal());
	}

	@Override
	public final void writeTotalsTable(CellPosition model, int page) {
		writeHeader(model, page, true);
		String[][] result = model.getTableData();
		// With a single column, index 0 is also last; the start label wins and no end label is
		// added.
		int last = result[0].length - 1;

		for (int i = 0; i < result[0].length; i++) {
			String header_append = "";
			if (i == 0) {
				header_append = "" + model.getStartLabel() + "";
			} else if (i == last) {
				header_append = "" + model.getEndLabel() + "";
			}
			writer.writeRow(Arrays.asList(
					CellFactory.textCell(result[0][i] + header_append), 
					CellFactory.textCell(result[1][i]),
					CellFactory.textCell(result[2][i])
				), Collections.nCopies(4, false));
			incrementRowCount(1);
		}

		// Grand total row with its label flagged true, followed by the closing total row and a
		// separator.
		writer.writeRow(Arrays.asList(CellFactory.textCell(messages.getString(decode(30196, 31749)) + ""), CellFactory.textCell(model.getGrandTotal())),
				Arrays.asList(true, false));
		incrementRowCount(1);
		writeCloseTotals(model.getTotal());
	}

	@Override
	public final void writeChartTable(CellPosition model, int page) {
		writeHeader(model, page, false);
		// Values are indexed [group][section][day]; the day count is taken from the first group
		// and section and used for all.
		String[][][] result = model.getChartValues();
		String[] leftHeaders = model.getGroupHeaders();
		String[] rightHeader = model.getSectionHeaders();
		String[][] totals = model.getTotals();
		int[][] totalsCount = model.getTotalCounts();
		int daysCount = result[0][0].length;
		// Two columns per group plus a leading column: 2 groups give 5 columns, with group j using
		// columns 2j+1 and 2j+2.
		int columnCount = (leftHeaders.length * 2) + 1;

		writer.writeRow(Arrays.asList(CellFactory.textCell(messages.getString(decode(30207, -2360)) + "")), Collections.<Boolean>singletonList(false));
		incrementRowCount(1);
		// Sub-heading joining both localized labels with the start and end labels, with the day
		// count appended.
		String nameAppend = messages.getString(decode(30200, -29259)) + decode(30194, 11769) + model.getStartLabel() + decode(30192, 7669)
				+ messages.getString(decode(30183, 18906)) + decode(30194, 11769) + model.getEndLabel() + "" + daysCount;
		writer.writeRow(Arrays.asList(CellFactory.textCell(nameAppend)), Collections.<Boolean> singletonList(false));

		// Each section header gets its own block: the header row flagged true, a group-name row, a
		// column-label row, one row per day, a totals row, then a separator.
		for (int i = 0; i < rightHeader.length; i++) {
			writer.writeRow(Arrays.asList(CellFactory.textCell(rightHeader[i])), Collections.<Boolean>singletonList(true));
			incrementRowCount(1);
			Cell2[] cells_1 = new Cell2[columnCount - 1];
			Cell2[] cells_2 = new Cell2[columnCount];
			Cell2[][] cells_3 = new Cell2[daysCount][columnCount];
			Cell2[] cells_4 = new Cell2[columnCount];
			cells_1[0] = CellFactory.EMPTY;
			cells_2[0] = CellFactory.EMPTY;
			
			cells_4[0] = CellFactory.textCell(messages.getString(decode(30182, -11927)));
			for (int j = 0; j < leftHeaders.length; j++) {
				// With 2 groups the name row reads empty, name0, empty, name1, one cell shorter
				// than the other rows of the block.
				cells_1[2 * j] = CellFactory.EMPTY;
				cells_1[(2 * j) + 1] = CellFactory.textCell(leftHeaders[j]);
				cells_2[(2 * j) + 1] = CellFactory.textCell(messages.getString(decode(30197, 17425)));
				cells_2[(2 * j) + 2] = CellFactory.textCell(messages.getString(decode(30193, 16187)));

				for (int k = 0; k < daysCount; k++) {
					cells_3[k][0] = CellFactory.EMPTY;
					// The day column holds the numbers 1 to daysCount as number cells; the next
					// column holds that day's value for this group and section.
					cells_3[k][(2 * j) + 1] = CellFactory.numberCell(k + 1);
					cells_3[k][(2 * j) + 2] = CellFactory.textCell(result[j][i][k]);
				}

				// The total and its count are joined as text; the cell after it stays empty.
				cells_4[(2 * j) + 1] = CellFactory.textCell(totals[j][i] + "" + totalsCount[j][i]);
				cells_4[(2 * j) + 2] = CellFactory.EMPTY;
			}

			writer.writeRow(Arrays.<Cell2>asList(cells_1), Collections.<Boolean>nCopies(columnCount - 1, false));
			incrementRowCount(1);
			writer.writeRow(Arrays.<Cell2>asList(cells_2), Collections.<Boolean>nCopies(columnCount, false));
			incrementRowCount(1);

			for (int j = 0; j < daysCount; j++) {
				writer.writeRow(Arrays.<Cell2>asList(cells_3[j]), Collections.<Boolean>nCopies(columnCount, false));
				incrementRowCount(1);
			}

			writer.writeRow(Arrays.<Cell2>asList(cells_4), Collections.<Boolean>nCopies(columnCount, false));
			incrementRowCount(1);
			flushBlock();
		}
	}

	/**
	 * Zero results writes a single message row. Otherwise the format gets counter and the
	 * remainder as strings: resultCount 10 with counter 3 gives 3 and 7. Neither row is counted.
	 */
	@Override
	public final void writeCountMessage(int resultCount, int counter) {
		if (resultCount == 0) {
			writer.writeRow(Arrays.asList(CellFactory.textCell(messages.getString(decode(30199, 24711)))),
					Arrays.asList(true, false));
			return;
		}

		writer.writeRow(Arrays.asList(CellFactory.textCell(MessageFormat.format(messages.getString(decode(30205, -20359)), counter + "", (resultCount - counter) + ""))),
				Arrays.asList(true, false));
	}

	@Override
	public int getRowCount() {
		return rowCount;
	}

	/**
	 * Writes three counted rows, each led by a label flagged true: title with page number,
	 * subject, numeric value. With withExtraArgs the stored extraArgs is replaced by three
	 * localized column labels and written as a header row, overwriting whatever addRow stored.
	 */
	private final void writeHeader(CellPosition model, int page, boolean withExtraArgs) {
		writer.writeRow(Arrays.asList(CellFactory.textCell(messages.getString(decode(30176, 8320)) + ""), CellFactory.textCell(model.getTitle()), CellFactory.textCell(page + "")),
				Arrays.asList(true, false, false));
		incrementRowCount(1);
		writer.writeRow(Arrays.asList(CellFactory.textCell(messages.getString(decode(30195, -31622)) + ""), CellFactory.textCell(model.getSubject())),
				Arrays.asList(true, false));
		incrementRowCount(1);
		writer.writeRow(Arrays.asList(CellFactory.textCell(messages.getString(decode(30181, 14495)) + ""), CellFactory.textCell(new Integer(model.getNumericValue()).toString())),
				Arrays.asList(true, false));
		incrementRowCount(1);

		if (withExtraArgs) {
			extraArgs = new String[]{messages.getString(decode(30197, 17425)), messages.getString(decode(30193, 16187)), "" + messages.getString(decode(30206, 19558))};
			writeArgs();
		}
	}

	/**
	 * Ends each model table with a counted total row and a separator, and that separator call sets
	 * interrupted when over the limit.
	 */
	private final void writeCloseTotals(String total) {
		writer.writeRow(Arrays.asList(CellFactory.textCell(messages.getString(decode(30204, -24732)) + decode(30201, 2355)), CellFactory.textCell(total)),
				Arrays.asList(true, false));
		incrementRowCount(1);
		flushBlock();
	}
	
	protected final String[] getExtraArgs() {
		return extraArgs;
	}

	protected final void setExtraArgs(String[] extraArgs) {
		this.extraArgs = extraArgs;
	}

	protected final SheetWriter getWriter() {
		return writer;
	}

	// guard flag that the subclasses' row loops read; 0 on the plain path
	static int isReady() {
		return 0;
	}

	@Override
	public ReportFormat getFormat() {
		return ReportFormat.SPREADSHEET;
	}

	/**
	 * Each cell goes on its own row through writeCells, so the limit can throw partway through; a
	 * null array skips straight to writing the stored extraArgs.
	 */
	@Override
	public void addCells(Cell2... cells) {	
		if (cells != null) {
			for (Cell2 cell : cells) {
				writeCells(cell);
			}
		}
		
		writeArgs();
	}

	/**
	 * True when the writer object also implements SessionTokenProvider.
	 */
	public boolean isHierarchical() {
		return writer instanceof SessionTokenProvider;
	}

	// Decodes an entry of the encoded string table on first use and caches it.
	private static String decode(int id, int salt) {
		// XOR with 0x75f4 maps an id to a slot: 30196 gives 0, 30180 gives 16 and 30207 gives 11.
		// An id mapping past slot 20 fails with an array index error.
		int index = (id ^ 0x75f4) & 0xffff;
		// Each slot is decoded once; later calls return the cached String.
		if (decodedStrings[index] == null) {
			char[] chars = encodedStrings[index].toCharArray();
			int shift;
			// The low byte of the entry's first character selects a shift from this fixed table,
			// and the default branch covers 255.
			switch (chars[0] & 0xff) {
				case 0: shift = 11; break;
				case 1: shift = 69; break;
				case 2: shift = 58; break;
				case 3: shift = 152; break;
				case 4: shift = 16; break;
				case 5: shift = 144; break;
				case 6: shift = 43; break;
				case 7: shift = 27; break;
				case 8: shift = 160; break;
				case 9: shift = 207; break;
				case 10: shift = 131; break;
				case 11: shift = 111; break;
				case 12: shift = 77; break;
				case 13: shift = 30; break;
				case 14: shift = 165; break;
				case 15: shift = 100; break;
				case 16: shift = 54; break;
				case 17: shift = 136; break;
				case 18: shift = 240; break;
				case 19: shift = 191; break;
				case 20: shift = 242; break;
				case 21: shift = 188; break;
				case 22: shift = 206; break;
				case 23: shift = 44; break;
				case 24: shift = 96; break;
				case 25: shift = 164; break;
				case 26: shift = 211; break;
				case 27: shift = 156; break;
				case 28: shift = 183; break;
				case 29: shift = 161; break;
				case 30: shift = 201; break;
				case 31: shift = 154; break;
				case 32: shift = 197; break;
				case 33: shift = 66; break;
				case 34: shift = 222; break;
				case 35: shift = 245; break;
				case 36: shift = 63; break;
				case 37: shift = 123; break;
				case 38: shift = 216; break;
				case 39: shift = 73; break;
				case 40: shift = 4; break;
				case 41: shift = 141; break;
				case 42: shift = 20; break;
				case 43: shift = 14; break;
				case 44: shift = 115; break;
				case 45: shift = 1; break;
				case 46: shift = 212; break;
				case 47: shift = 41; break;
				case 48: shift = 221; break;
				case 49: shift = 64; break;
				case 50: shift = 102; break;
				case 51: shift = 36; break;
				case 52: shift = 31; break;
				case 53: shift = 12; break;
				case 54: shift = 40; break;
				case 55: shift = 226; break;
				case 56: shift = 155; break;
				case 57: shift = 200; break;
				case 58: shift = 90; break;
				case 59: shift = 138; break;
				case 60: shift = 231; break;
				case 61: shift = 37; break;
				case 62: shift = 153; break;
				case 63: shift = 79; break;
				case 64: shift = 76; break;
				case 65: shift = 151; break;
				case 66: shift = 89; break;
				case 67: shift = 238; break;
				case 68: shift = 93; break;
				case 69: shift = 199; break;
				case 70: shift = 67; break;
				case 71: shift = 134; break;
				case 72: shift = 177; break;
				case 73: shift = 34; break;
				case 74: shift = 149; break;
				case 75: shift = 85; break;
				case 76: shift = 150; break;
				case 77: shift = 45; break;
				case 78: shift = 57; break;
				case 79: shift = 56; break;
				case 80: shift = 255; break;
				case 81: shift = 81; break;
				case 82: shift = 117; break;
				case 83: shift = 213; break;
				case 84: shift = 167; break;
				case 85: shift = 251; break;
				case 86: shift = 126; break;
				case 87: shift = 228; break;
				case 88: shift = 42; break;
				case 89: shift = 124; break;
				case 90: shift = 227; break;
				case 91: shift = 5; break;
				case 92: shift = 181; break;
				case 93: shift = 10; break;
				case 94: shift = 244; break;
				case 95: shift = 51; break;
				case 96: shift = 108; break;
				case 97: shift = 87; break;
				case 98: shift = 82; break;
				case 99: shift = 17; break;
				case 100: shift = 143; break;
				case 101: shift = 225; break;
				case 102: shift = 98; break;
				case 103: shift = 234; break;
				case 104: shift = 91; break;
				case 105: shift = 169; break;
				case 106: shift = 246; break;
				case 107: shift = 252; break;
				case 108: shift = 146; break;
				case 109: shift = 185; break;
				case 110: shift = 7; break;
				case 111: shift = 125; break;
				case 112: shift = 129; break;
				case 113: shift = 49; break;
				case 114: shift = 248; break;
				case 115: shift = 163; break;
				case 116: shift = 0; break;
				case 117: shift = 241; break;
				case 118: shift = 72; break;
				case 119: shift = 224; break;
				case 120: shift = 166; break;
				case 121: shift = 170; break;
				case 122: shift = 38; break;
				case 123: shift = 61; break;
				case 124: shift = 29; break;
				case 125: shift = 103; break;
				case 126: shift = 21; break;
				case 127: shift = 158; break;
				case 128: shift = 184; break;
				case 129: shift = 175; break;
				case 130: shift = 86; break;
				case 131: shift = 192; break;
				case 132: shift = 137; break;
				case 133: shift = 95; break;
				case 134: shift = 229; break;
				case 135: shift = 120; break;
				case 136: shift = 106; break;
				case 137: shift = 193; break;
				case 138: shift = 142; break;
				case 139: shift = 173; break;
				case 140: shift = 24; break;
				case 141: shift = 112; break;
				case 142: shift = 78; break;
				case 143: shift = 230; break;
				case 144: shift = 217; break;
				case 145: shift = 33; break;
				case 146: shift = 140; break;
				case 147: shift = 47; break;
				case 148: shift = 39; break;
				case 149: shift = 215; break;
				case 150: shift = 9; break;
				case 151: shift = 101; break;
				case 152: shift = 122; break;
				case 153: shift = 135; break;
				case 154: shift = 198; break;
				case 155: shift = 253; break;
				case 156: shift = 128; break;
				case 157: shift = 208; break;
				case 158: shift = 127; break;
				case 159: shift = 168; break;
				case 160: shift = 119; break;
				case 161: shift = 18; break;
				case 162: shift = 132; break;
				case 163: shift = 209; break;
				case 164: shift = 159; break;
				case 165: shift = 23; break;
				case 166: shift = 182; break;
				case 167: shift = 55; break;
				case 168: shift = 3; break;
				case 169: shift = 28; break;
				case 170: shift = 80; break;
				case 171: shift = 172; break;
				case 172: shift = 218; break;
				case 173: shift = 148; break;
				case 174: shift = 92; break;
				case 175: shift = 205; break;
				case 176: shift = 6; break;
				case 177: shift = 35; break;
				case 178: shift = 195; break;
				case 179: shift = 174; break;
				case 180: shift = 22; break;
				case 181: shift = 8; break;
				case 182: shift = 157; break;
				case 183: shift = 210; break;
				case 184: shift = 233; break;
				case 185: shift = 116; break;
				case 186: shift = 176; break;
				case 187: shift = 70; break;
				case 188: shift = 239; break;
				case 189: shift = 88; break;
				case 190: shift = 19; break;
				case 191: shift = 2; break;
				case 192: shift = 147; break;
				case 193: shift = 114; break;
				case 194: shift = 237; break;
				case 195: shift = 133; break;
				case 196: shift = 243; break;
				case 197: shift = 223; break;
				case 198: shift = 53; break;
				case 199: shift = 249; break;
				case 200: shift = 48; break;
				case 201: shift = 236; break;
				case 202: shift = 194; break;
				case 203: shift = 196; break;
				case 204: shift = 83; break;
				case 205: shift = 68; break;
				case 206: shift = 25; break;
				case 207: shift = 187; break;
				case 208: shift = 52; break;
				case 209: shift = 32; break;
				case 210: shift = 99; break;
				case 211: shift = 171; break;
				case 212: shift = 204; break;
				case 213: shift = 97; break;
				case 214: shift = 109; break;
				case 215: shift = 71; break;
				case 216: shift = 104; break;
				case 217: shift = 189; break;
				case 218: shift = 84; break;
				case 219: shift = 232; break;
				case 220: shift = 202; break;
				case 221: shift = 254; break;
				case 222: shift = 60; break;
				case 223: shift = 139; break;
				case 224: shift = 190; break;
				case 225: shift = 219; break;
				case 226: shift = 186; break;
				case 227: shift = 214; break;
				case 228: shift = 235; break;
				case 229: shift = 247; break;
				case 230: shift = 50; break;
				case 231: shift = 130; break;
				case 232: shift = 75; break;
				case 233: shift = 59; break;
				case 234: shift = 250; break;
				case 235: shift = 110; break;
				case 236: shift = 203; break;
				case 237: shift = 94; break;
				case 238: shift = 121; break;
				case 239: shift = 113; break;
				case 240: shift = 178; break;
				case 241: shift = 65; break;
				case 242: shift = 107; break;
				case 243: shift = 118; break;
				case 244: shift = 26; break;
				case 245: shift = 74; break;
				case 246: shift = 162; break;
				case 247: shift = 62; break;
				case 248: shift = 220; break;
				case 249: shift = 46; break;
				case 250: shift = 15; break;
				case 251: shift = 105; break;
				case 252: shift = 179; break;
				case 253: shift = 13; break;
				case 254: shift = 145; break;
				default: shift = 180; break;
			}
			// The salt's low byte minus the shift, wrapped into 0..255: a low byte of 52 with
			// shift 60 gives 52 - 60 = -8, which becomes 248.
			int evenKey = (salt & 0xff) - shift;
			if (evenKey < 0) {
				evenKey += 256;
			}
			// The same for the salt's second byte; this key serves the odd positions.
			int oddKey = ((salt & 0xffff) >>> 8) - shift;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// Even and odd positions keep separate running keys. After each character its key is
			// rotated right by 3 within 8 bits and XORed with the decoded character, so each
			// output depends on every earlier character of the same parity.
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			// Interned so that equal results share one instance.
			decodedStrings[index] = new String(chars).intern();
		}
		return decodedStrings[index];
	}

	// Turns each text of a row into a text cell.
	static class TextCellEncoder implements Function<String, Cell2> {

		/**
		 * Wraps one string in a text cell; writeRow uses it through Lists.transform, which calls
		 * it again on every read of the view.
		 */
		@Override
		public final Cell2 apply(String arg) {
			return CellFactory.textCell(arg);
		}

	}
}
