/*
 * Gives each question field the table and column that hold its value, so code that reads or writes
 * a field can get both names from the constant. Each constant gets its pair once, when it is
 * constructed, and the two getters return it unchanged.
 */
package com.lorlator.dao.question;

/**
 * A field of a question: the table and the column it is stored in. The question's text is in the question table;
 * the fields of each kind of question are in a table of that kind.
 */
public enum QuestionField {
	/**
	 * ProfileRowBinder keys question values by these constants in an EnumMap, which iterates in
	 * declaration order. Reordering the constants therefore changes the order in which a binder's
	 * values come out.
	 */
	QUESTION("question", "question_text"),
	DRAFT("question_draft", "draft_text"),
	/**
	 * The typed constants reuse column names across tables, so the column alone does not identify
	 * a field. For example, TYPE_ONE_COLUMN_1 and TYPE_TWO_COLUMN_1 both return "column_1", and
	 * only their tables, question_type_one and question_type_two, tell them apart.
	 */
	TYPE_ONE_COLUMN_1("question_type_one", "column_1"),
	TYPE_ONE_COLUMN_2("question_type_one", "column_2"),
	TYPE_ONE_COLUMN_3("question_type_one", "column_3"),
	TYPE_ONE_COLUMN_4("question_type_one", "column_4"),
	TYPE_TWO_COLUMN_1("question_type_two", "column_1"),
	TYPE_TWO_COLUMN_2("question_type_two", "column_2"),
	TYPE_TWO_COLUMN_3("question_type_two", "column_3"),
	TYPE_TWO_COLUMN_4("question_type_two", "column_4"),
	/**
	 * The third kind has the most fields: twenty-four columns, column_1 to column_24, all in
	 * question_type_three.
	 */
	TYPE_THREE_COLUMN_1("question_type_three", "column_1"),
	TYPE_THREE_COLUMN_2("question_type_three", "column_2"),
	TYPE_THREE_COLUMN_3("question_type_three", "column_3"),
	TYPE_THREE_COLUMN_4("question_type_three", "column_4"),
	TYPE_THREE_COLUMN_5("question_type_three", "column_5"),
	TYPE_THREE_COLUMN_6("question_type_three", "column_6"),
	TYPE_THREE_COLUMN_7("question_type_three", "column_7"),
	TYPE_THREE_COLUMN_8("question_type_three", "column_8"),
	TYPE_THREE_COLUMN_9("question_type_three", "column_9"),
	TYPE_THREE_COLUMN_10("question_type_three", "column_10"),
	TYPE_THREE_COLUMN_11("question_type_three", "column_11"),
	TYPE_THREE_COLUMN_12("question_type_three", "column_12"),
	TYPE_THREE_COLUMN_13("question_type_three", "column_13"),
	TYPE_THREE_COLUMN_14("question_type_three", "column_14"),
	TYPE_THREE_COLUMN_15("question_type_three", "column_15"),
	TYPE_THREE_COLUMN_16("question_type_three", "column_16"),
	TYPE_THREE_COLUMN_17("question_type_three", "column_17"),
	TYPE_THREE_COLUMN_18("question_type_three", "column_18"),
	TYPE_THREE_COLUMN_19("question_type_three", "column_19"),
	TYPE_THREE_COLUMN_20("question_type_three", "column_20"),
	TYPE_THREE_COLUMN_21("question_type_three", "column_21"),
	TYPE_THREE_COLUMN_22("question_type_three", "column_22"),
	TYPE_THREE_COLUMN_23("question_type_three", "column_23"),
	TYPE_THREE_COLUMN_24("question_type_three", "column_24"),
	TYPE_FOUR_COLUMN_1("question_type_four", "column_1"),
	TYPE_FOUR_COLUMN_2("question_type_four", "column_2"),
	TYPE_FOUR_COLUMN_3("question_type_four", "column_3"),
	TYPE_FOUR_COLUMN_4("question_type_four", "column_4"),
	TYPE_FIVE_COLUMN_1("question_type_five", "column_1"),
	TYPE_FIVE_COLUMN_2("question_type_five", "column_2"),
	TYPE_FIVE_COLUMN_3("question_type_five", "column_3"),
	TYPE_FIVE_COLUMN_4("question_type_five", "column_4"),
	TYPE_FIVE_COLUMN_5("question_type_five", "column_5"),
	TYPE_SIX_COLUMN_1("question_type_six", "column_1"),
	TYPE_SIX_COLUMN_2("question_type_six", "column_2"),
	TYPE_SIX_COLUMN_3("question_type_six", "column_3"),
	TYPE_SIX_COLUMN_4("question_type_six", "column_4"),
	TYPE_SIX_COLUMN_5("question_type_six", "column_5"),
	TYPE_SIX_COLUMN_6("question_type_six", "column_6"),
	TYPE_SEVEN_COLUMN_1("question_type_seven", "column_1"),
	TYPE_SEVEN_COLUMN_2("question_type_seven", "column_2"),
	TYPE_SEVEN_COLUMN_3("question_type_seven", "column_3"),
	TYPE_SEVEN_COLUMN_4("question_type_seven", "column_4"),
	TYPE_EIGHT_COLUMN_1("question_type_eight", "column_1"),
	TYPE_EIGHT_COLUMN_2("question_type_eight", "column_2"),
	TYPE_EIGHT_COLUMN_3("question_type_eight", "column_3"),
	TYPE_EIGHT_COLUMN_4("question_type_eight", "column_4"),
	TYPE_EIGHT_COLUMN_5("question_type_eight", "column_5"),
	TYPE_EIGHT_COLUMN_6("question_type_eight", "column_6"),
	TYPE_EIGHT_COLUMN_7("question_type_eight", "column_7"),
	TYPE_EIGHT_COLUMN_8("question_type_eight", "column_8"),
	TYPE_EIGHT_COLUMN_9("question_type_eight", "column_9"),
	/**
	 * Unlike columns 1 to 9 of the eighth kind, column_10 is stored in question_type_eight_extra.
	 * Code that gathers that kind's fields by table therefore finds two tables.
	 */
	TYPE_EIGHT_COLUMN_10("question_type_eight_extra", "column_10"),
	TYPE_TEN_COLUMN_1("question_type_ten", "column_1"),
	TYPE_TEN_COLUMN_2("question_type_ten", "column_2"),
	TYPE_TEN_COLUMN_3("question_type_ten", "column_3"),
	TYPE_TEN_COLUMN_4("question_type_ten", "column_4"),
	TYPE_ELEVEN_COLUMN_1("question_type_eleven", "column_1"),
	TYPE_ELEVEN_COLUMN_2("question_type_eleven", "column_2"),
	TYPE_ELEVEN_COLUMN_3("question_type_eleven", "column_3"),
	TYPE_ELEVEN_COLUMN_4("question_type_eleven", "column_4");

	/**
	 * Both names are final and come from the constant's own literals, so they cannot vary at run
	 * time.
	 */
	private final String tableName;
	private final String column;

	/**
	 * The names are stored as given, without checks.
	 */
	QuestionField(String tableName, String column) {
		this.tableName = tableName;
		this.column = column;
	}

	/**
	 * This returns the table name only, so a query that needs a field's value must pair it with
	 * getColumn.
	 */
	public String getTableName() {
		return tableName;
	}

	public String getColumn() {
		return column;
	}
}
