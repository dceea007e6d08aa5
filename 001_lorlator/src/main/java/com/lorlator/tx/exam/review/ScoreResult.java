package com.lorlator.tx.exam.review;

/** The points earned, the points possible and the error text of a score. */
final class ScoreResult {

	final float earned;

	final float possible;

	final String error;

	ScoreResult(float earned, float possible, String error) {
		this.earned = earned;
		this.possible = possible;
		this.error = error;
	}
}
