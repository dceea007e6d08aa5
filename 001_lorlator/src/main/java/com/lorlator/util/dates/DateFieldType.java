package com.lorlator.util.dates;

import java.sql.Timestamp;

/**
 * How a date field is read.
 */
public enum DateFieldType {
	/** A fixed date, as the field gives it. */
	FIXED_DATE;

	public Timestamp parse(RequestDateField field) {
		return field.getValue();
	}
}
