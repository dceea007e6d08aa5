/*
 * Keeps a context manager and a user id so that a later preload, given a connection, fills that
 * user's course cache.
 */
package com.lorlator.auth.login;

import com.lorlator.core.ContextManager;

import java.sql.Connection;

/** Loads the signed-in user's course list into the user's course cache. */
public class PreloadLoginUserTranscripts {

	private final ContextManager contextManager;
	private final String userId;

	public PreloadLoginUserTranscripts(ContextManager contextManager, String userId) {
		this.contextManager = contextManager;
		this.userId = userId;
	}

	/**
	 * The cache is looked up afresh on each call, with the manager's current course settings.
	 */
	public void preload(Connection connection) {
		contextManager.getCourseManager().getCourseCache(contextManager, userId, contextManager.getCourseSettings())
				.loadEntries(connection);
	}
}
