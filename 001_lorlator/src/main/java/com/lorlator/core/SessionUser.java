package com.lorlator.core;

/** The user that a batch job runs for: the user's id and organization. */
public final class SessionUser {

	private final String userId;
	private final String orgId;

	public SessionUser(String userId, String orgId) {
		this.userId = userId;
		this.orgId = orgId;
	}

	public String getUserId() {
		return userId;
	}

	public String getOrgId() {
		return orgId;
	}
}
