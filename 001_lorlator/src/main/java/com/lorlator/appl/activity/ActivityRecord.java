package com.lorlator.appl.activity;

/** A user's activity on a learning object: completed, or still in progress. */
public class ActivityRecord {

	private final boolean completed;

	private final boolean inProgress;

	public ActivityRecord(boolean completed, boolean inProgress) {
		this.completed = completed;
		this.inProgress = inProgress;
	}

	public boolean isCompleted() {
		return completed;
	}

	public boolean isInProgress() {
		return inProgress;
	}
}
