package com.lorlator.appl.ar.assessment;

/**
 * A question placed in an assessment, with the points it carries.
 */
public final class Item {

	private final String questionId;

	private final float points;

	public Item(String questionId, float points) {
		this.questionId = questionId;
		this.points = points;
	}

	public String getQuestionId() {
		return questionId;
	}

	public float getPoints() {
		return points;
	}
}
