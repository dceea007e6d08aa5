package com.lorlator.appl.question;

import com.google.common.base.Function;

/**
 * One choice of a graded question.
 */
public final class Choice {

	/** The choice's text. */
	public static final Function<Choice, String> TO_TEXT = new Function<Choice, String>() {
		@Override
		public String apply(Choice choice) {
			return choice.text;
		}
	};

	private final String text;

	public Choice(String text) {
		this.text = text;
	}
}
