package com.lorlator.dao.question;

import com.lorlator.appl.question.Answer;

import java.util.List;

/**
 * The texts and answers of a question's section as a view of the question shows them.
 */
public class SectionFields extends TextFields {

	private List<Answer> answers;

	public void setAnswers(List<Answer> answers) {
		this.answers = answers;
	}
}
