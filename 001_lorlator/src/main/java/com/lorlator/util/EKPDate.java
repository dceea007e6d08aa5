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
	/** The current time. */
	public static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}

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

	/**
	 * The date as {@link #showDate(Date, boolean, Locale, CalendarFactory)} shows it; with escape, escaped for HTML,
	 * and with emptyForNull an empty text for no date.
	 */
	public static String showDate(Date date, boolean withTime, boolean escape, Locale locale, CalendarFactory calendars,
			boolean emptyForNull) {
		String shown = showDate(date, withTime, locale, calendars);
		return escape ? org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(shown) : shown;
	}

	/**
	 * A text field of the name and id holding the date in the pattern (in the time zone), of the size; with
	 * allowClear, followed by a button that empties it.
	 */
	public static org.apache.ecs.Element dateSelectorAllowClear(java.util.ResourceBundle bundle, String name, String id,
			int size, Date date, String pattern, CalendarFactory calendars, boolean allowClear, java.util.TimeZone timeZone) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, bundle.getLocale());
		format.setTimeZone(timeZone);
		org.apache.ecs.html.Input input = new org.apache.ecs.html.Input(org.apache.ecs.html.Input.TEXT, name,
				date == null ? DateInputBuilder.EMPTY_VALUE : format.format(date));
		input.setID(id);
		input.setSize(size);
		org.apache.ecs.ElementContainer container = new org.apache.ecs.ElementContainer().addElement(input);
		if (allowClear) {
			org.apache.ecs.html.Input clear = new org.apache.ecs.html.Input(org.apache.ecs.html.Input.BUTTON, id + "Clear", "x");
			clear.setOnClick("document.getElementById('" + org.apache.commons.lang3.StringEscapeUtils.escapeEcmaScript(id)
					+ "').value='" + DateInputBuilder.EMPTY_VALUE + "'");
			container.addElement(clear);
		}
		return container;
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

	/**
	 * The range as "start - end" (an open end left out) in the locale's medium date and short time style, in the
	 * time zone of the item ({@code itemZone}, the server's zone where it has none).
	 */
	public static String showNormalizedDateRange(com.lorlator.util.Range<Timestamp> range, Locale locale,
			com.lorlator.appl.nav.NavItem type, java.util.TimeZone itemZone, java.util.TimeZone serverZone) {
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale);
		format.setTimeZone(itemZone != null ? itemZone : serverZone);
		StringBuilder sb = new StringBuilder();
		if (range.lower.isPresent()) {
			sb.append(format.format(range.lower.get()));
		}
		if (range.upper.isPresent()) {
			sb.append(" - ").append(format.format(range.upper.get()));
		}
		return sb.toString();
	}
}
