/*
 * Pairs a user's id with the first and last times that user reached the site; the id is fixed at
 * construction, while either timestamp can be replaced later through its setter.
 */
package com.lorlator.appl.user;

import java.sql.Timestamp;

/**
 * When a user first and last reached the site.
 */
public class UserAttribute {

	private final String userId;

	private Timestamp firstAccess;

	private Timestamp lastAccess;

	/**
	 * Keeps both timestamps as passed, null included, and does not require the first access to
	 * come before the last.
	 */
	public UserAttribute(String userId, Timestamp firstAccess, Timestamp lastAccess) {
		this.userId = userId;
		this.firstAccess = firstAccess;
		this.lastAccess = lastAccess;
	}

	public String getUserId() {
		return userId;
	}

	public Timestamp getFirstAccess() {
		return firstAccess;
	}

	public void setFirstAccess(Timestamp firstAccess) {
		this.firstAccess = firstAccess;
	}

	public Timestamp getLastAccess() {
		return lastAccess;
	}

	public void setLastAccess(Timestamp lastAccess) {
		this.lastAccess = lastAccess;
	}
}
