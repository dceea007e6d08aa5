package com.lorlator.appl.appraisal.model;

import java.util.Locale;

/** When a reviewer's part of an assessment starts: on a given date, or a number of days after the assignment. */
public enum StartDateType {
	DATE_SPECIFIC,
	DAYS_FROM_ASSIGNMENT;

	public String getCode() {
		return name().toLowerCase(Locale.ROOT);
	}
}
