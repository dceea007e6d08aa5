package com.lorlator.appl.article;

/**
 * The kinds of article: news, a newsletter that is sent, or a promotion; stored under their names.
 */
public enum ArticleType {
	NEWS, NEWSLETTER, PROMOTION;

	/** The kind's stored value: its name. */
	public String value() {
		return name();
	}

	/** The same as {@link #value()}. */
	public String getCode() {
		return value();
	}
}
