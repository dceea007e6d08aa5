package com.lorlator.tx.review.cdc;

/** The action by which a reviewer's registration form hands on the sessions selected for the learner. */
public final class ReviewSetSessionSelection {

	/** The form's action value. */
	public static final String ACTION = "ReviewSetSessionSelection";

	private ReviewSetSessionSelection() {
	}
}
