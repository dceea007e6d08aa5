package com.lorlator.external.integration.tasks;

import com.google.common.net.UrlEscapers;
import com.lorlator.transaction.TransactionContext;

/** Links to the external task service of the site. */
public final class TaskLinks {

	private TaskLinks() {
	}

	/** The URL of the user's tasks in the task service (its service URL with the user's id). */
	public static String buildUrl(TransactionContext txContext) {
		return txContext.getContextManager().getSiteSettings().getTaskService().serviceUrl + "?user="
				+ UrlEscapers.urlFormParameterEscaper().escape(txContext.assignmentId().or(""));
	}
}
