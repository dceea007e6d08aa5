package com.lorlator.external.tasks;

/**
 * Stand-in for the client side of the outside task service (the site's external "My Tasks" service, which no
 * registry serves): the site's link to the service, by its URL.
 */
public class TaskIntegration {

	/** The URL of the task service; null where the site has none. */
	public final String serviceUrl;

	public TaskIntegration(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}
}
