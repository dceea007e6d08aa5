package com.lorlator.tx.user;

import com.lorlator.transaction.TransactionContext;

/**
 * Flow flag of self-registration: the registration runs on its own, not as a step of an assignment workflow.
 */
final class AssignmentFlow {

	private AssignmentFlow() {
	}

	static boolean isActive(TransactionContext context) {
		return false;
	}
}
