package com.lorlator.appl.question;

/** A user who is permitted on a question pool. */
public class PoolPermissionEntry {

	private int poolId;

	private String userId;

	public int getPoolId() {
		return poolId;
	}

	public void setPoolId(int poolId) {
		this.poolId = poolId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
