package com.lorlator.util.cell;

import java.util.Date;
import java.util.TimeZone;

/**
 * Makes the cells of report rows. The report code names the text cell in several ways (create, createCell,
 * createRaw, of, ofText, text, textCell, stringCell); they all make the same cell.
 */
public final class CellFactory {

	/** A cell with no value. */
	public static final Cell2 EMPTY = new Cell2(null, null, false);

	private CellFactory() {
	}

	/** A text cell. */
	public static Cell2 createCell(String text) {
		return new Cell2(text, null, false);
	}

	public static Cell2 textCell(String text) {
		return createCell(text);
	}

	public static Cell2 create(String text) {
		return createCell(text);
	}

	public static Cell2 createRaw(String text) {
		return createCell(text);
	}

	public static Cell2 of(String text) {
		return createCell(text);
	}

	public static Cell2 ofText(String text) {
		return createCell(text);
	}

	public static Cell2 text(String text) {
		return createCell(text);
	}

	public static Cell2 stringCell(String text) {
		return createCell(text);
	}

	/** A number cell. */
	public static Cell2 numberCell(int number) {
		return new Cell2(number, null, false);
	}

	public static Cell2 of(int number) {
		return numberCell(number);
	}

	public static Cell2 number(long number) {
		return new Cell2(number, null, false);
	}

	public static Cell2 ofNumber(double number) {
		return new Cell2(number, null, false);
	}

	public static Cell2 decimal(double number) {
		return new Cell2(number, null, false);
	}

	/** A date cell, shown in the server's time zone; null gives an empty cell. */
	public static Cell2 date(Date date) {
		return new Cell2(date, null, false);
	}

	/** A date cell, shown in the given time zone. */
	public static Cell2 ofDate(Date date, TimeZone timeZone) {
		return new Cell2(date, null, false, timeZone, false);
	}

	public static Cell2 dateCell(Date date, TimeZone timeZone) {
		return ofDate(date, timeZone);
	}

	/** A date and time cell, shown in the given time zone. */
	public static Cell2 of(Date date, TimeZone timeZone) {
		return dateTime(date, timeZone);
	}

	/** A date and time cell, shown in the given time zone. */
	public static Cell2 dateTime(Date date, TimeZone timeZone) {
		return new Cell2(date, null, false, timeZone, true);
	}
}
