package com.lorlator.util;

import java.util.Calendar;
import java.util.Locale;

/**
 * Calendar sources.
 */
public final class CalendarFactories {

    private CalendarFactories() {
    }

    /** Calendars of the locale, in the default time zone. */
    public static CalendarFactory forLocale(final Locale locale) {
        return () -> Calendar.getInstance(locale);
    }
}
