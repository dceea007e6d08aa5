package com.lorlator.appl.article;

/**
 * The places an article shows in, each a flag column of the article row.
 */
public enum ArticleFlag {
	ORGANIZATION("show_organization"),
	LOGIN("show_login"),
	LEARNING_SPACE_OBJECT("show_learning_space_object");

	private final String column;

	ArticleFlag(String column) {
		this.column = column;
	}

	public String getColumn() {
		return column;
	}
}
