package com.lorlator.external.tasks.web;

import com.lorlator.external.integration.tasks.TaskLinks;
import com.lorlator.transaction.TransactionContext;

/**
 * Stand-in for the web links of the outside task service (the site's external "My Tasks" service, which no
 * registry serves): the link to the user's tasks, as the site's {@link TaskLinks} builds it.
 */
public final class TaskUrls {

	private TaskUrls() {
	}

	/** The URL of the user's tasks in the task service. */
	public static String getMyTasksUrl(TransactionContext context) {
		return TaskLinks.buildUrl(context);
	}
}
