package com.lorlator.appl.question;

import com.google.common.base.Function;

/**
 * One answer of a question-bank item.
 */
public final class Answer {

	/** The answer's text. */
	public static final Function<Answer, String> EXTRACT_TEXT = new Function<Answer, String>() {
		@Override
		public String apply(Answer answer) {
			return answer.text;
		}
	};

	/** The text that is saved for the answer: its text. */
	public static final Function<Answer, String> EXTRACT_TEXT_FOR_SAVE = EXTRACT_TEXT;

	private final String text;

	public Answer(String text) {
		this.text = text;
	}
}
