package com.lorlator.dao.question;

/**
 * The texts and value of a question's score as a view of the question shows them.
 */
public class ScoreFields extends TextFields {

	private String valueText;

	public void setValueText(String valueText) {
		this.valueText = valueText;
	}
}
