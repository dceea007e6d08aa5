package com.lorlator.custom.porsche.tx.performancereview;

import com.lorlator.transaction.TransactionContext;

/**
 * The request of the change history transaction: the object whose changes are listed.
 */
public final class PorscheZPTChangeHistoryContext {

	private static final String[] CONTROL_FLAGS = new String[0];

	private final TransactionContext context;

	public PorscheZPTChangeHistoryContext(TransactionContext context) {
		this.context = context;
	}

	/** Guard that the loops of this package read: never null, under which each loop runs to its end. */
	public static String[] getControlFlags() {
		return CONTROL_FLAGS;
	}

	public TransactionContext getContext() {
		return context;
	}

	/** The type of the object (parameter {@code objectType}). */
	public String getObjectType() {
		return context.getStringParameter("objectType");
	}

	/** The id of the object (parameter {@code objectId}). */
	public String getObjectId() {
		return context.getStringParameter("objectId");
	}
}
