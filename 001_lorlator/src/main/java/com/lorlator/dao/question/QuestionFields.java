package com.lorlator.dao.question;

import com.lorlator.appl.question.Choice;

import java.util.List;

/**
 * The texts of a graded question, with its result and answer texts, notes and choices, as a view of the question
 * shows them.
 */
public class QuestionFields extends TimingFields {

	private String resultText;
	private String answerText;
	private String notes;
	private List<Choice> choices;

	public void setResultText(String resultText) {
		this.resultText = resultText;
	}

	public void setAnswerText(String answerText) {
		this.answerText = answerText;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setChoices(List<Choice> choices) {
		this.choices = choices;
	}
}
