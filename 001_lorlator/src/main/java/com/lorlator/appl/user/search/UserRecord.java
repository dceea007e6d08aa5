package com.lorlator.appl.user.search;

import com.lorlator.appl.user.name.NameOrder;

/** A user found by a user search: the id, the name parts and the name as shown. */
public class UserRecord {

	private final String userId;

	private final NameOrder nameOrder;

	private final String displayName;

	public UserRecord(String userId, NameOrder nameOrder, String displayName) {
		this.userId = userId;
		this.nameOrder = nameOrder;
		this.displayName = displayName;
	}

	public String getUserId() {
		return userId;
	}

	public NameOrder getNameOrder() {
		return nameOrder;
	}

	public String getDisplayName() {
		return displayName;
	}
}
