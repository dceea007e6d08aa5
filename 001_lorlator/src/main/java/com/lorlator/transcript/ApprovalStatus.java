package com.lorlator.transcript;

/**
 * Where a transcript entry that a learner submitted stands in its approval.
 */
public enum ApprovalStatus {
	OPEN_FOR_EDITING,
	PENDING_APPROVAL,
	APPROVED,
	COMPLETED;

	/** Guard the approval page reads before its branches: null, under which it runs its plain path. */
	public static String currentKey() {
		return null;
	}

	/** The status of a new entry. */
	public static ApprovalStatus getDefault() {
		return OPEN_FOR_EDITING;
	}
}
