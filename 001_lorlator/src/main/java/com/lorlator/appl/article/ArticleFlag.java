package com.lorlator.appl.article;

/**
 * The places an article shows in, each a flag column of the article row.
 */
public enum ArticleFlag {
	ORGANIZATION("show_organization"),
	LOGIN("show_login"),
	LEARNING_SPACE_OBJECT("show_learning_space_object"),
	/** The kinds of an article's target entries (see {@link ArticleEntry}), which have no column of their own. */
	CATEGORY_ONE, CATEGORY_TWO, CATEGORY_THREE, CATEGORY_FOUR, CATEGORY_FIVE, CATEGORY_SIX, CATEGORY_SEVEN,
	CATEGORY_EIGHT, CATEGORY_NINE, CATEGORY_TEN, CATEGORY_ELEVEN, CATEGORY_TWELVE, CATEGORY_THIRTEEN, DATES_ONLY, FLAGGED;

	private final String column;

	ArticleFlag() {
		this(null);
	}

	ArticleFlag(String column) {
		this.column = column;
	}

	public String getColumn() {
		return column;
	}
}
