package com.lorlator.core.completion;

import java.sql.Timestamp;

/**
 * The result of checking a user's completion of a course: whether it is complete, whether the completion can still
 * be renewed, whether it was failed, and when it was completed.
 */
public class CompletionCheck {

	public final boolean complete;

	public final boolean renewable;

	public final boolean failed;

	public final Timestamp completionDate;

	public CompletionCheck(boolean complete, boolean renewable, boolean failed, Timestamp completionDate) {
		this.complete = complete;
		this.renewable = renewable;
		this.failed = failed;
		this.completionDate = completionDate;
	}
}
