package com.lorlator.appl.course;

/** How an enrollment of a learner in a course ended. */
public enum EnrollResult {
	ENROLLED,
	ENROLLED_MISSING_REQUIRED_ITEMS,
	ENROLLED_CANNOT_PURCHASE,
	NOT_ENROLLED,
	/** The enrollment waits for approval, but no approver is assigned to approve it. */
	PENDING_APPROVAL_NO_APPRAISER
}
