package com.lorlator.appl.course;

import java.sql.Timestamp;

/**
 * The dates of a scheduled offering: its start and its length in days, each where given.
 */
public class DateSettings {

	private final Timestamp startDate;

	private final Integer durationDays;

	public DateSettings(Timestamp startDate, Integer durationDays) {
		this.startDate = startDate;
		this.durationDays = durationDays;
	}

	public boolean hasStartDate() {
		return startDate != null;
	}

	public Timestamp getStartDate() {
		return startDate;
	}

	public boolean hasDuration() {
		return durationDays != null;
	}

	public int getDurationDays() {
		return durationDays;
	}
}
