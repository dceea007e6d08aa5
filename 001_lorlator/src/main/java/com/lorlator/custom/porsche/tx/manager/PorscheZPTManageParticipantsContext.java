package com.lorlator.custom.porsche.tx.manager;

import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.Validate;

/**
 * The request of a participants transaction: the action asked for, the course and the users chosen.
 */
public final class PorscheZPTManageParticipantsContext {

	private final TransactionContext context;

	public PorscheZPTManageParticipantsContext(TransactionContext context) {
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

	/** The course whose participants are meant (parameter {@code courseId}). */
	public String getCourseId() {
		return context.getStringParameter("courseId");
	}

	/** The chosen participants (parameter {@code userId}, one value each). */
	public String[] getUserIds() {
		String[] ids = context.getRequest().getParameterValues("userId");
		return ids == null ? new String[0] : ids;
	}
}
