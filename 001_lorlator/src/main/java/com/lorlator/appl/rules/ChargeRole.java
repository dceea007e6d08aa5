package com.lorlator.appl.rules;

/** A user's part in the charging of an organization's registrations: manager or owner. */
public enum ChargeRole {
	MANAGER, OWNER;

	public boolean isManager() {
		return this == MANAGER;
	}

	public boolean isOwner() {
		return this == OWNER;
	}
}
