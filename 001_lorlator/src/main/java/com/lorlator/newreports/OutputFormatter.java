/*
 * Declares the writer of a report in one output format: report generators hand it titles, rows,
 * tables and cells, and it reports its row count and format. Implementations supply only the
 * abstract methods, and every default method forwards its arguments unchanged to one of them.
 * Steps that generators name differently, such as startRows, beginBody and beginData, therefore
 * end in the same call, and every closing step falls to either closeBlock or closeSection.
 */
package com.lorlator.newreports;

import com.lorlator.reporting.CellPosition;
import com.lorlator.util.cell.Cell2;

/**
 * Writes a report in one output format; report generators hand it their rows.
 */
public interface OutputFormatter {

	void addRow(String title, String name, String... columns);

	void addLabelledRow(String title, String name, String label, String... columns);

	void writeTable(String[][] table);

	void writeBlankTable();

	void writeLine(String line);

	void writeMatrix(String[][] table);

	void writeArgs();

	void writeCells(Cell2... cells);

	void writePairs(String[] keys, String[] values);

	void writeStrings(String... strings);

	void closeBlock();

	void writeCell(String cell);

	void closeSection();

	void writeRows(String[][] table);

	void writeMatrixAt(String[][] matrix, int column);

	void writeDataTable(CellPosition position, int page, boolean showHours);

	void writeMatrixTable(CellPosition position, int page, boolean showHours);

	void writeStructuredTable(CellPosition position, int page);

	void writeSummaryTable(CellPosition position, int page);

	void writeStatusTable(CellPosition position, int page);

	void writeTotalsTable(CellPosition position, int page);

	void writeChartTable(CellPosition position, int page);

	void writeCountMessage(int resultCount, int limit);

	int getRowCount();

	ReportFormat getFormat();

	void addCells(Cell2... cells);

	// The report generators name the same steps differently; each name below is the step it stands for.

	default void startReport(String title, String name, String... columns) {
		// Starting a report writes the same row as writeHeader, open and the three-argument
		// writeTitle: all of them call addRow with the arguments unchanged.
		addRow(title, name, columns);
	}

	default void writeHeader(String title, String name, String... columns) {
		addRow(title, name, columns);
	}

	default void writeHeader(String title, String name, String label, String... columns) {
		// With a label, the header goes to addLabelledRow instead, as does the four-argument
		// startReport.
		addLabelledRow(title, name, label, columns);
	}

	default void writeTextRow(String label, String left, String right, String... more) {
		// The label, left and right texts fill the title, name and label places of addLabelledRow,
		// in that order.
		addLabelledRow(label, left, right, more);
	}

	default void writeSummary(String[][] rows) {
		writeTable(rows);
	}

	default void writeCriteria(String[][] rows) {
		writeMatrix(rows);
	}

	default void writeText(String text) {
		writeLine(text);
	}

	default void writeTitle(String text) {
		writeCell(text);
	}

	default void startGroup(String label) {
		writeCell(label);
	}

	default void writeHeaderRow(String... columns) {
		writeStrings(columns);
	}

	default void writeRow(Cell2... cells) {
		writeCells(cells);
	}

	default void startRows() {
		writeArgs();
	}

	default void startBody() {
		writeArgs();
	}

	default void endSummary() {
		closeBlock();
	}

	default void endGroup() {
		closeBlock();
	}

	/**
	 * A blank line, the end of a group or summary, and the end of a page all close a block, not a
	 * section.
	 */
	default void addBlankLine() {
		closeBlock();
	}

	default void endTable() {
		closeSection();
	}

	default void endRows() {
		closeSection();
	}

	default void finish() {
		closeSection();
	}

	default void endReport() {
		closeSection();
	}

	default void open(String title, String name, String... columns) {
		addRow(title, name, columns);
	}

	default void startReport(String title, String name, String label, String... columns) {
		addLabelledRow(title, name, label, columns);
	}

	default void writeTitle(String title, String name, String... columns) {
		addRow(title, name, columns);
	}

	default void writeHeader(String[] columns) {
		// A header of one array of columns writes plain strings, while a header with a title and
		// name writes a row through addRow.
		writeStrings(columns);
	}

	default void writeParameters(String[][] rows) {
		writeMatrix(rows);
	}

	default void writeInfo(String[][] rows) {
		writeMatrix(rows);
	}

	default void writeText(String[][] rows) {
		// Text given as rows writes a matrix, whereas a single text writes a line.
		writeMatrix(rows);
	}

	default void writeNote(String text) {
		writeLine(text);
	}

	default void writeMessage(String text) {
		writeLine(text);
	}

	default void writeSubtitle(String text) {
		writeCell(text);
	}

	default void writeNoData() throws java.sql.SQLException {
		writeBlankTable();
	}

	default void beginBody() {
		writeArgs();
	}

	default void beginData() {
		writeArgs();
	}

	default void beginRows() {
		writeArgs();
	}

	default void endPage() throws java.sql.SQLException {
		closeBlock();
	}

	default void endBody() {
		// Ending the body or data, closing and finishing all close the section, as ending the
		// table, rows or report does.
		closeSection();
	}

	default void endData() {
		closeSection();
	}

	default void close() {
		closeSection();
	}
}
