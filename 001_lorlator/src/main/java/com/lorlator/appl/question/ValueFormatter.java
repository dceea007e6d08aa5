package com.lorlator.appl.question;

/**
 * Formats stored question values for a report cell.
 */
public final class ValueFormatter {

	private ValueFormatter() {
	}

	/** The stored value as text; empty for none. */
	public static String formatValue(String value) {
		return value == null ? "" : value;
	}

	/** The question type (its stored number) as text. */
	public static String formatType(int type) {
		return Integer.toString(type);
	}
}
