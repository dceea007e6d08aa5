package com.lorlator.service.model;

/** The date from which a renewed completion counts. */
public enum DateField {
	FROM_MODULE_COMPLETION_DATE, FROM_PREVIOUS_EXPIRATION_DATE;

	/** The value that the form sends for it. */
	public String getValue() {
		return name();
	}
}
