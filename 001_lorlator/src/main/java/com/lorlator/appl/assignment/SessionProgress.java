package com.lorlator.appl.assignment;

/** A learner's progress in an assignment, in percent. */
public class SessionProgress {

	private final Assignment assignment;

	private final int progress;

	public SessionProgress(Assignment assignment, int progress) {
		this.assignment = assignment;
		this.progress = progress;
	}

	public Assignment getAssignment() {
		return assignment;
	}

	public int getProgress() {
		return progress;
	}
}
