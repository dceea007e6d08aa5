package com.lorlator.assessment;

import com.lorlator.util.CalendarFactory;

import java.util.Calendar;
import java.util.Locale;

/**
 * Hands out calendars in the locale that the persister writes an item's update date in.
 */
final class DateFormatter implements CalendarFactory {

	private final Locale locale;

	DateFormatter(ItemPersister persister, Locale locale) {
		this.locale = locale;
	}

	@Override
	public Calendar get() {
		return Calendar.getInstance(locale);
	}
}
