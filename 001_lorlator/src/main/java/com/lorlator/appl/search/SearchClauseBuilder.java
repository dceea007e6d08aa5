package com.lorlator.appl.search;

import com.lorlator.A.values.ParameterFactory;
import com.lorlator.clock.DatabaseType;

import java.util.Locale;

/** Builds the SQL condition of a text search over columns. */
public final class SearchClauseBuilder {

	private SearchClauseBuilder() {
	}

	/**
	 * {@code AND (LOWER(column) LIKE ? OR ...)} over the comma-separated columns, each matching the text anywhere
	 * (ignoring case); the patterns are added to the factory's parameters.
	 */
	public static String build(DatabaseType databaseType, String text, String columns, ParameterFactory parameters) {
		final String pattern = "%" + text.toLowerCase(Locale.ROOT) + "%";
		final StringBuilder sb = new StringBuilder(" AND (");
		final String[] names = columns.split(",");
		for (int i = 0; i < names.length; i++) {
			sb.append(i > 0 ? " OR " : "").append("LOWER(").append(names[i].trim()).append(") LIKE ?");
			parameters.addStrings(pattern);
		}
		return sb.append(')').toString();
	}
}
