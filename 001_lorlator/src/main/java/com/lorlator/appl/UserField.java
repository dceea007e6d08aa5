package com.lorlator.appl;

import java.util.Locale;

/** The user field that restricts a competency record. */
public enum UserField {
	SELECTED_USER;

	/** The value that the form sends for it. */
	public String getValue() {
		return name();
	}

	public String getLabelKey() {
		return "competency.userField." + name().toLowerCase(Locale.ROOT);
	}
}
