package com.lorlator.util;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Date helpers.
 */
public final class EKPDate {

	private EKPDate() {
	}

	/** A copy of the date (dates are mutable), null for null. */
	public static Date clone(Date date) {
		return date == null ? null : (Date) date.clone();
	}

	/** The date (and time) in the locale's medium style, in the calendar's time zone; empty for null. */
	public static String showDate(Date date, boolean withTime, Locale locale, CalendarFactory calendars) {
		if (date == null) {
			return "";
		}
		DateFormat format = withTime ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale)
				: DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		format.setTimeZone(calendars.get().getTimeZone());
		return format.format(date);
	}

	/** The start of the first day of the year, in the calendar's time zone. */
	public static java.sql.Timestamp getFromYear(int year, CalendarFactory calendars) {
		java.util.Calendar cal = calendars.get();
		cal.clear();
		cal.set(year, java.util.Calendar.JANUARY, 1);
		return new java.sql.Timestamp(cal.getTimeInMillis());
	}

	/** The time moved by the days (back for a negative count), by the calendar of its time zone. */
	public static java.sql.Timestamp adjustTimestampByDays(CalendarFactory calendars, long time, int days) {
		java.util.Calendar cal = calendars.get();
		cal.setTimeInMillis(time);
		cal.add(java.util.Calendar.DAY_OF_MONTH, days);
		return new java.sql.Timestamp(cal.getTimeInMillis());
	}

	/** The date without time in the locale's medium style; empty for null. */
	public static String showDate(Date date, Locale locale, CalendarFactory calendars) {
		return showDate(date, false, locale, calendars);
	}

	/**
	 * The date of the request parameter, written as {@code yyyy-MM-dd} by a {@link DateInputBuilder} field, at the
	 * start of that day in the calendar's time zone; null where the parameter is missing, blank or no such date.
	 */
	public static Timestamp getTimestamp(String name, HttpServletRequest request, CalendarFactory calendars) {
		String value = request.getParameter(name);
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(DateInputBuilder.DATE_PATTERN);
		format.setLenient(false);
		format.setTimeZone(calendars.get().getTimeZone());
		try {
			return new Timestamp(format.parse(value.trim()).getTime());
		} catch (ParseException e) {
			return null;
		}
	}

	/** Whether no date is given. */
	public static boolean isNull(Date date) {
		return date == null;
	}
}
