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

	/** The formatter of the values of questions of the stored type number. */
	public static Coder forType(int type) {
		return new Coder();
	}

	/** The text cut to the length where it is longer; null stays null. */
	public static String trim(String text, int maxLength) {
		return text == null || text.length() <= maxLength ? text : text.substring(0, maxLength);
	}

	/** Gives the text that a question's code stands for. */
	public static final class Coder {

		/** The title of the question with the code ({@code question} table); null where there is none. */
		public String getCode(java.sql.Connection connection, String code) {
			return com.lorlator.A.values.QueryRunner.selectValue("ValueFormatter.getCode", connection,
					"SELECT title FROM question WHERE question_id = ?", com.lorlator.clock.ColumnType.STRING,
					new com.lorlator.A.values.StringParam(code));
		}
	}

	/** The value that the author typed as a number; 0 for none. */
	public static int parse(String value) {
		return value == null || value.trim().isEmpty() ? 0 : Integer.parseInt(value.trim());
	}

	/** The question type (its stored number) as text. */
	public static String formatType(int type) {
		return Integer.toString(type);
	}
}
