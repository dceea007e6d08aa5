package com.lorlator.appl.question;

import com.lorlator.core.ContextManager;

import java.sql.Connection;

/** A question of a pool as it is stored, loaded for the user that asks for it. */
public class Question {

	private final QuestionView answer;

	Question(QuestionView answer) {
		this.answer = answer;
	}

	/** The question with the id; null where there is none. */
	public static Question load(Connection connection, String questionId, ContextManager contextManager, String principal,
			boolean forEdit) {
		QuestionView answer = contextManager.getServices().loadQuestion(connection, questionId);
		return answer == null ? null : new Question(answer);
	}

	/** The stored item of the question: the question itself. */
	public Question getItem() {
		return this;
	}

	/** The question's text as it is stored. */
	public QuestionView getAnswer(Connection connection, String questionId, ContextManager contextManager, String principal,
			boolean forEdit) {
		return answer;
	}
}
