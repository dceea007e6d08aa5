package com.lorlator.appl.question.choice;

/** The letters that name the answer choices of a question, by the choice's index. */
public final class AnswerLetters {

	public static final String[] labels = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};

	private AnswerLetters() {
	}
}
