/*
 * Holds one question_pool_entry row as an immutable value whose equality covers all four fields.
 */
package com.lorlator.appl.question;

import java.util.Objects;

/** An entry of a question pool: its code, the pool, the permission and the user it is for. */
public class QuestionPoolEntry {

	private final String code;

	private final int poolId;

	private final String permission;

	private final String userId;

	public QuestionPoolEntry(String code, int poolId, String permission, String userId) {
		this.code = code;
		this.poolId = poolId;
		this.permission = permission;
		this.userId = userId;
	}

	public String getCode() {
		return code;
	}

	public int getPoolId() {
		return poolId;
	}

	public String getPermission() {
		return permission;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Two entries are equal only when the pool id, code, permission and user id all match; a null
	 * String field equals only null.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof QuestionPoolEntry)) {
			return false;
		}
		QuestionPoolEntry entry = (QuestionPoolEntry) other;
		return poolId == entry.poolId && Objects.equals(code, entry.code) && Objects.equals(permission, entry.permission)
				&& Objects.equals(userId, entry.userId);
	}

	/**
	 * Hashes the same four fields that equals compares, so equal entries always share a hash code.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(code, poolId, permission, userId);
	}
}
