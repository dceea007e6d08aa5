package com.lorlator.model.entity;

/** The date that a competency's validity period runs from. */
public enum DateField {
	FROM_MODULE_COMPLETION_DATE, FROM_PREVIOUS_EXPIRATION_DATE;

	/** The value that a competency record stores for it. */
	public String value() {
		return name();
	}
}
