package com.lorlator.util;

/**
 * Helpers for SQL text.
 */
public final class JdbcUtil {

	/** The escape character of LIKE patterns written by {@link #escapeLike(String)}. */
	public static final char LIKE_ESCAPE = '\\';

	private JdbcUtil() {
	}

	/** The text for use inside a quoted SQL string literal: each quote doubled. */
	public static String escape(String text) {
		return text == null ? null : text.replace("'", "''");
	}

	/** The same as {@link #escape(String)}, under the name that the response report calls. */
	public static String escapeSql(String text) {
		return escape(text);
	}

	/**
	 * The text for use inside a quoted LIKE pattern that matches it literally: quotes doubled and the wildcards
	 * {@code %} and {@code _} (and the escape character itself) escaped with {@link #LIKE_ESCAPE}.
	 */
	public static String escapeLike(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			if (c == '%' || c == '_' || c == LIKE_ESCAPE) {
				sb.append(LIKE_ESCAPE);
			}
			sb.append(c);
		}
		return escape(sb.toString());
	}

	/** The LIKE pattern, bound as a parameter, that finds the text anywhere: {@code %text%}. */
	public static String toLikePattern(String text) {
		return "%" + text + "%";
	}

	/** Closes the result set, statement or connection; a failure to close is not reported. */
	/** Appends "column IN (?, ...)" with {@code count} placeholders. */
	public static void appendInClause(StringBuilder sb, String column, int count) {
		sb.append(column).append(" IN (");
		for (int i = 0; i < count; i++) {
			sb.append(i == 0 ? "?" : ", ?");
		}
		sb.append(')');
	}

	/** Ends the connection's transaction (commits it where it isn't auto-committed), which releases its locks. */
	public static void releaseLocks(java.sql.Connection connection) {
		try {
			if (!connection.getAutoCommit()) {
				connection.commit();
			}
		} catch (java.sql.SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/** Rolls the connection's transaction back, ignoring a failure. */
	public static void rollbackQuietly(java.sql.Connection connection) {
		try {
			if (!connection.getAutoCommit()) {
				connection.rollback();
			}
		} catch (java.sql.SQLException ignored) {
		}
	}

	public static void close(AutoCloseable resource) {
		if (resource == null) {
			return;
		}
		try {
			resource.close();
		} catch (Exception e) {
			// nothing is left to release
		}
	}
}
