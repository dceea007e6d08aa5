package com.lorlator.dao;

/** SQL pieces. */
public final class SqlHelper {

	private SqlHelper() {
	}

	/** The values as a list of SQL string literals ('a', 'b'), each quote doubled. */
	public static String toInList(java.util.Collection<String> values) {
		java.util.List<String> literals = new java.util.ArrayList<String>();
		for (String value : values) {
			literals.add("'" + value.replace("'", "''") + "'");
		}
		return String.join(", ", literals);
	}

	/** "column IN (?, ...)" with {@code count} placeholders. */
	public static String inClause(String column, int count) {
		return PluralFormatter.inClause(column, count);
	}
}
