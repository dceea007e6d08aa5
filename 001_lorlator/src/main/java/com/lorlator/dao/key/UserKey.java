package com.lorlator.dao.key;

/** The key of a user's stored objects (e.g. saved search criteria): the user's id. */
public final class UserKey {

	private final String userId;

	public UserKey(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
