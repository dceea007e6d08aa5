package com.lorlator.dao;

/**
 * Expands SQL templates for a number of bound values.
 */
public final class PluralFormatter {

	private PluralFormatter() {
	}

	/** {@code count} comma-separated {@code ?} placeholders. */
	public static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append('?');
		}
		return sb.toString();
	}

	/** The template with its {@code {0}} replaced by {@code count} placeholders. */
	public static String format(String template, int count) {
		return template.replace("{0}", placeholders(count));
	}

	/** The template with its {@code {0}} replaced by a placeholder for each of the values. */
	public static String format(String template, java.util.Collection<?> values) {
		return format(template, values.size());
	}

	/** The template with its {@code {0}} replaced by {@code count} placeholders. */
	public static String expand(String template, int count) {
		return format(template, count);
	}

	/** The template with its {@code {0}} replaced by {@code count} placeholders. */
	public static String expandPlaceholders(String template, int count) {
		return format(template, count);
	}

	/** Callers name {@link #format(String, int)} so too. */
	public static String placeholders(String template, int count) {
		return format(template, count);
	}

	/** Binds the values as strings from the given index on; returns the index after the last one. */
	public static int bindValues(int index, java.sql.PreparedStatement statement, java.util.Collection<String> values)
			throws java.sql.SQLException {
		for (String value : values) {
			statement.setString(index++, value);
		}
		return index;
	}

	/** Binds the values as strings from the given index on, trimmed where trim is set; returns the index after the last one. */
	public static int bindFlaggedValues(int index, java.sql.PreparedStatement statement, java.util.Collection<String> values,
			boolean trim) throws java.sql.SQLException {
		for (String value : values) {
			statement.setString(index++, trim ? value.trim() : value);
		}
		return index;
	}

	/** "column IN (?, ...)" with {@code count} placeholders. */
	public static String inClause(String column, int count) {
		return column + " IN (" + placeholders(count) + ")";
	}

	/** Callers name {@link #inClause(String, int)} so too. */
	public static String repeat(String column, int count) {
		return inClause(column, count);
	}

	/** The parts joined by commas. */
	public static String join(String... parts) {
		return String.join(", ", parts);
	}

	/** The parts joined by the separator. */
	public static String join(String separator, String[] parts) {
		return String.join(separator, parts);
	}
}
