package com.lorlator.tx.calendar;

/** How an instructor's work days repeat in the schedule window. */
public enum CalendarMode {
	DAILY, WEEKLY, MONTHLY
}
