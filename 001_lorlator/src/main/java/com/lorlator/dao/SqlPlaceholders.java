package com.lorlator.dao;

/** SQL conditions with a placeholder for each of a number of bound values. */
public final class SqlPlaceholders {

	private SqlPlaceholders() {
	}

	/** {@code column IN (?, ...)} with {@code count} placeholders. */
	public static String list(String column, int count) {
		return column + " IN (" + PluralFormatter.placeholders(count) + ")";
	}
}
