package com.lorlator.dao.question;

/**
 * The texts, choices and correct answers of a choice question as a view of the question shows them.
 */
public class ChoiceFields extends TextFields {

	private String[] choices;
	private String[] correctAnswers;

	public void setChoices(String[] choices) {
		this.choices = choices;
	}

	public void setCorrectAnswers(String[] correctAnswers) {
		this.correctAnswers = correctAnswers;
	}
}
