package com.lorlator.transcript;

/**
 * Where a transcript entry that a learner submitted stands in its approval.
 */
public enum ApprovalStatus {
	OPEN_FOR_EDITING,
	PENDING_APPROVAL,
	APPROVED,
	COMPLETED;

	/** The status of a new entry. */
	public static ApprovalStatus getDefault() {
		return OPEN_FOR_EDITING;
	}
}
