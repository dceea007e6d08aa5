package com.lorlator.appl.question;

import java.util.Locale;

/** A question as the reports list it: its category, its content and the number of its type. */
public final class QuestionField {

	/** The category of a question. */
	public static final class Category {

		private final String name;

		Category(String name) {
			this.name = name;
		}

		public String getName(Locale locale) {
			return name;
		}
	}

	private final Category category;
	private final QuestionView content;
	private final int type;

	public QuestionField(String category, QuestionView content, int type) {
		this.category = new Category(category);
		this.content = content;
		this.type = type;
	}

	public Category getCategory() {
		return category;
	}

	public QuestionView getContent() {
		return content;
	}

	public int getType() {
		return type;
	}
}
