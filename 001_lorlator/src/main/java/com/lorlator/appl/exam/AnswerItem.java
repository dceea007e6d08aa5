package com.lorlator.appl.exam;

/**
 * A section of an exam attempt as the result page lists it: its title.
 */
public class AnswerItem {

	private final String title;

	public AnswerItem(String title) {
		this.title = title;
	}

	private String questionKey;

	private AnswerChoice[] choices = new AnswerChoice[0];

	private float score;

	/** An item of an exam session: the question's key, the questions it presents, and the score it was given. */
	public AnswerItem(String questionKey, AnswerChoice[] choices, float score) {
		this(questionKey);
		this.questionKey = questionKey;
		this.choices = choices;
		this.score = score;
	}

	public String getQuestionKey() {
		return questionKey;
	}

	public AnswerChoice[] getChoices() {
		return choices;
	}

	public float getScore() {
		return score;
	}

	/** Stores the item's score in the session. */
	public void saveScore(java.sql.Connection connection, String sessionId, int position,
			com.lorlator.core.ContextManager services, com.lorlator.appl.esignature.AssignmentIdHelper aiHelper, boolean scored) {
		com.lorlator.A.values.QueryRunner.update("AnswerItem.saveScore", connection,
				"UPDATE exam_session_item SET score = ? WHERE session_id = ? AND position = ?",
				new com.lorlator.A.values.FloatParameter(score), new com.lorlator.A.values.StringParam(sessionId),
				new com.lorlator.A.values.IntParam(position));
	}

	/** The section's title as the candidate sees it. */
	public String format(ExamSession.Candidate candidate) {
		return title;
	}
}
