package com.lorlator.appl.user;

/** The user whose permissions a permission pool holds. */
public class UserProfile {

	private final String userId;

	public UserProfile(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
