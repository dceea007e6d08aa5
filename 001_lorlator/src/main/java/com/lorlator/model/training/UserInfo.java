package com.lorlator.model.training;

/** A user as training records name it: id and manager. */
public class UserInfo {

	private final String userId;
	private final String managerId;

	public UserInfo(String userId, String managerId) {
		this.userId = userId;
		this.managerId = managerId;
	}

	public String getUserId() {
		return userId;
	}

	public String getManagerId() {
		return managerId;
	}
}
