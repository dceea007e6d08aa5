package com.lorlator.custom.porsche.tx.performancereview;

import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.Validate;

/**
 * The request of a certification history transaction: the action asked for and the user whose
 * certifications are listed.
 */
public final class PorscheZPTCertificationHistoryContext {

	private final TransactionContext context;

	public PorscheZPTCertificationHistoryContext(TransactionContext context) {
		this.context = context;
	}

	public TransactionContext getContext() {
		return context;
	}

	/** The action named by the parameter {@code action}, else the given default. */
	public String getActionName(String defaultName) {
		String name = context.getStringParameter("action");
		return Validate.isBlank(name) ? defaultName : name;
	}

	/** The user reviewed (parameter {@code userId}), else the signed-in user. */
	public String getUserId() {
		String userId = context.getStringParameter("userId");
		return Validate.isBlank(userId) ? context.getUserSession().getUserId() : userId;
	}
}
