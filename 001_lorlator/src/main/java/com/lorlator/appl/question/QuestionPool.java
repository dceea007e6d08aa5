package com.lorlator.appl.question;

import java.util.Date;
import java.util.Locale;

/** The pool a question belongs to: its code, title and date. */
public final class QuestionPool {

	/** The pool's title. */
	public static final class Title {

		private final String text;

		Title(String text) {
			this.text = text;
		}

		public String getText(Locale locale) {
			return text;
		}
	}

	private final String code;
	private final Title title;
	private final Date date;

	public QuestionPool(String code, String title, Date date) {
		this.code = code;
		this.title = new Title(title);
		this.date = date;
	}

	public String getCode() {
		return code;
	}

	public Title getTitle() {
		return title;
	}

	public Date getDate() {
		return date;
	}
}
