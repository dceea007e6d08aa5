package com.lorlator.appl;

import com.lorlator.view.PageContext;

/** Whom a diagnostic course is given to: everyone, or the users picked for it. */
public enum AudienceType {
	ALL_USERS("A", "label.audience.all"), SELECTED_USER("S", "label.audience.selected");

	private final String value;

	private final String labelKey;

	AudienceType(String value, String labelKey) {
		this.value = value;
		this.labelKey = labelKey;
	}

	public String getValue() {
		return value;
	}

	public String getLabelKey() {
		return labelKey;
	}

	/** Whether the audience is not offered on the page; every audience is offered. */
	public static boolean isHidden(PageContext context, AudienceType type) {
		return false;
	}
}
