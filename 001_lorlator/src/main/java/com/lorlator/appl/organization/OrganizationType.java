package com.lorlator.appl.organization;

/** The kinds of organization through which users are enrolled, by id. */
public enum OrganizationType {
	ORGANIZATION;

	/** Every kind. */
	public static OrganizationType[] all() {
		return values();
	}

	public int getId() {
		return ordinal();
	}
}
