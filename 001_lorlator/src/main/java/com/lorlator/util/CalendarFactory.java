package com.lorlator.util;

import java.util.Calendar;

/**
 * Hands out calendars set to the current user's time zone.
 */
public interface CalendarFactory {

	/** A new calendar set to now. */
	Calendar get();
}
