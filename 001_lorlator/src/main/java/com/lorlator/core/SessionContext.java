package com.lorlator.core;

/**
 * The session on whose behalf launch settings are made (null for background work).
 */
public class SessionContext {

	private final UserSession userSession;

	public SessionContext(UserSession userSession) {
		this.userSession = userSession;
	}
}
