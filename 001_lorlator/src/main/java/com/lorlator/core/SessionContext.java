package com.lorlator.core;

/**
 * The session on whose behalf launch settings are made (null for background work).
 */
public class SessionContext {

	private final UserSession userSession;

	public SessionContext(UserSession userSession) {
		this.userSession = userSession;
	}

	private String currentUser;

	private String courseId;

	private String sessionId;

	private String courseName;

	private String revision;

	/** Notes the session that the user opened in the catalog editor. */
	public void setCurrentSession(String userId, String courseId, String sessionId, String courseName, String revision) {
		this.currentUser = userId;
		this.courseId = courseId;
		this.sessionId = sessionId;
		this.courseName = courseName;
		this.revision = revision;
	}

	/** The user who opened the session last noted; null before any. */
	public String getCurrentUser() {
		return currentUser;
	}
}
