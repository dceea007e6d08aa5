package com.lorlator.appl.nav;

/**
 * The approval state of a term's enrollments.
 */
public enum ApprovalStatus {
	ACTIVE_AND_PENDING_APPROVAL
}
