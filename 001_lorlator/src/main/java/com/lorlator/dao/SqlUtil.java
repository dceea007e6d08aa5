package com.lorlator.dao;

import java.util.Collection;

/** SQL pieces. */
public final class SqlUtil {

	private SqlUtil() {
	}

	/** "IN ('a', 'b')" with the ids quoted in place (see {@link #inClause(String, Collection)}). */
	public static String toInList(java.util.List<String> ids) {
		return inClause("", ids).substring(1);
	}

	/**
	 * "column IN ('a', 'b')" with the ids quoted in place; only for ids that passed {@code Validate.isValidId}.
	 */
	public static String inClause(String column, Collection<String> ids) {
		StringBuilder sb = new StringBuilder(column).append(" IN (");
		int i = 0;
		for (String id : ids) {
			sb.append(i++ == 0 ? "'" : ", '").append(id.replace("'", "''")).append('\'');
		}
		if (i == 0) {
			sb.append("NULL");
		}
		return sb.append(')').toString();
	}

	/** "column IN (?, ...)" with {@code count} placeholders. */
	public static String pluralize(String column, int count) {
		return PluralFormatter.inClause(column, count);
	}
}
