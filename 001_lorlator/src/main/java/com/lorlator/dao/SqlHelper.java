package com.lorlator.dao;

/** SQL pieces. */
public final class SqlHelper {

	private SqlHelper() {
	}

	/** "column IN (?, ...)" with {@code count} placeholders. */
	public static String inClause(String column, int count) {
		return PluralFormatter.inClause(column, count);
	}
}
