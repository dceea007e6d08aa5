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
	/** Sets the calendar to the first millisecond of its day. */
	public static void setToStartOfDay(java.util.Calendar calendar) {
		calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
		calendar.set(java.util.Calendar.MINUTE, 0);
		calendar.set(java.util.Calendar.SECOND, 0);
		calendar.set(java.util.Calendar.MILLISECOND, 0);
	}

	/** Sets the calendar to the last millisecond of its day. */
	public static void setToEndOfDay(java.util.Calendar calendar) {
		calendar.set(java.util.Calendar.HOUR_OF_DAY, 23);
		calendar.set(java.util.Calendar.MINUTE, 59);
		calendar.set(java.util.Calendar.SECOND, 59);
		calendar.set(java.util.Calendar.MILLISECOND, 999);
	}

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
	/** As {@link #dateSelectorAllowClear}, with the date field running the callback script when it changes. */
	public static org.apache.ecs.Element dateSelectorAllowClearWithCallback(java.util.ResourceBundle bundle, String name,
			String id, int size, Date date, String pattern, CalendarFactory calendars, boolean allowClear, String callback,
			java.util.TimeZone timeZone) {
		org.apache.ecs.ElementContainer container = new org.apache.ecs.ElementContainer();
		container.addElement(dateSelectorAllowClear(bundle, name, id, size, date, pattern, calendars, allowClear, timeZone));
		container.addElement(new org.apache.ecs.html.Script().addElement("document.getElementById('"
				+ org.apache.commons.lang3.StringEscapeUtils.escapeEcmaScript(id) + "').onchange = function() { "
				+ callback + "(this.value); };"));
		return container;
	}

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

	/**
	 * A date field of the name (and id) holding the date in the pattern (in the time zone), of the size; the initial
	 * date stands for a missing one; with the calendar user interface, marked for the date picker; read-only where it
	 * may not be changed.
	 */
	public static org.apache.ecs.Element dateSelector(java.util.ResourceBundle bundle, String name, int size, Date date,
			String initialDate, boolean calendarUserInterface, String pattern, CalendarFactory calendars, boolean editable,
			java.util.TimeZone timeZone) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, bundle.getLocale());
		format.setTimeZone(timeZone);
		org.apache.ecs.html.Input input = new org.apache.ecs.html.Input(org.apache.ecs.html.Input.TEXT, name,
				date == null ? (initialDate == null ? DateInputBuilder.EMPTY_VALUE : initialDate) : format.format(date));
		input.setID(name);
		input.setSize(size);
		input.setReadOnly(!editable);
		if (calendarUserInterface) {
			input.setClass("datepicker");
		}
		return input;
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

	/** The date (with time where asked) in the locale's medium style, in the server's time zone; empty for null. */
	public static String showFixedDate(Date date, Locale locale, boolean withTime) {
		if (date == null) {
			return "";
		}
		return (withTime ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale)
				: DateFormat.getDateInstance(DateFormat.MEDIUM, locale)).format(date);
	}

	/** The date without time in the locale's medium style; empty for null. */
	public static String showDate(Date date, Locale locale, CalendarFactory calendars) {
		return showDate(date, false, locale, calendars);
	}

	/** The date in the pattern and time zone; empty for null. */
	public static String showDate(Date date, String pattern, java.util.TimeZone timeZone) {
		if (isNull(date)) {
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(timeZone);
		return format.format(date);
	}

	/** The date the days after now in the calendar. */
	/** Whether the day of the date lies in the term: not before its start day nor after its end day. */
	public static boolean containsInTermOfDay(com.lorlator.appl.course.CourseEntry.Term term, Date date,
			CalendarFactory calendars) {
		return (!term.startDate.isPresent() || !dayOf(date, calendars).before(dayOf(term.startDate.get(), calendars)))
				&& (!term.endDate.isPresent() || !dayOf(date, calendars).after(dayOf(term.endDate.get(), calendars)));
	}

	private static Date dayOf(Date date, CalendarFactory calendars) {
		java.util.Calendar calendar = calendars.get();
		calendar.setTime(date);
		calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
		calendar.set(java.util.Calendar.MINUTE, 0);
		calendar.set(java.util.Calendar.SECOND, 0);
		calendar.set(java.util.Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	public static Date getDaysFromNow(int days, CalendarFactory calendars) {
		java.util.Calendar calendar = calendars.get();
		calendar.add(java.util.Calendar.DATE, days);
		return calendar.getTime();
	}

	/** As {@link #showDate(Date, Locale, CalendarFactory)}, in the time zone. */
	public static String showDate(Date date, Locale locale, java.util.TimeZone timeZone) {
		return showDate(date, locale, () -> java.util.Calendar.getInstance(timeZone, locale));
	}

	/**
	 * The date of the request parameter, written as {@code yyyy-MM-dd} by a {@link DateInputBuilder} field, at the
	 * start of that day in the calendar's time zone; null where the parameter is missing, blank or no such date.
	 */
	public static Timestamp getTimestamp(String name, javax.servlet.ServletRequest request, CalendarFactory calendars) {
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

	/**
	 * A hidden parameter of the name holding the date as {@link #getTimestamp(String, HttpServletRequest, CalendarFactory)}
	 * reads it back.
	 */
	public static java.util.Collection<org.apache.ecs.Element> appendHiddenParameter(String name, CalendarFactory calendars,
			Date date) {
		SimpleDateFormat format = new SimpleDateFormat(DateInputBuilder.DATE_PATTERN);
		format.setTimeZone(calendars.get().getTimeZone());
		return java.util.Collections.<org.apache.ecs.Element>singletonList(
				new org.apache.ecs.html.Input(org.apache.ecs.html.Input.HIDDEN, name, format.format(date)));
	}

	/** As {@link #getTimestamp(String, HttpServletRequest, CalendarFactory)}, at the last millisecond of that day. */
	public static Timestamp getDayEndTimestamp(String name, HttpServletRequest request, CalendarFactory calendars) {
		Timestamp start = getTimestamp(name, request, calendars);
		if (start == null) {
			return null;
		}
		java.util.Calendar calendar = calendars.get();
		calendar.setTime(start);
		calendar.add(java.util.Calendar.DAY_OF_MONTH, 1);
		return new Timestamp(calendar.getTimeInMillis() - 1);
	}

	/** As {@link #getTimestamp(String, HttpServletRequest, CalendarFactory)}, in the time zone. */
	public static Timestamp getTimestamp(String name, HttpServletRequest request, java.util.TimeZone timeZone) {
		return getTimestamp(name, request, () -> java.util.Calendar.getInstance(timeZone));
	}

	/** As {@link #getTimestamp(String, HttpServletRequest, CalendarFactory)}, on the locale's calendar. */
	public static Timestamp getTimestamp(String name, HttpServletRequest request, java.util.Locale locale) {
		return getTimestamp(name, request, () -> java.util.Calendar.getInstance(locale));
	}

	/** As {@link #getDayEndTimestamp(String, HttpServletRequest, CalendarFactory)}, on the locale's calendar. */
	public static Timestamp getDayEndTimestamp(String name, HttpServletRequest request, java.util.Locale locale) {
		return getDayEndTimestamp(name, request, () -> java.util.Calendar.getInstance(locale));
	}

	/** Whether no date is given. */
	/** The date as a timestamp; null for none. */
	public static Timestamp toTimestamp(Date date) {
		return date == null ? null : new Timestamp(date.getTime());
	}

	/** The date that stands for a course date still to be confirmed. */
	private static final long TO_BE_CONFIRMED = Timestamp.valueOf("9999-12-31 00:00:00").getTime();

	/** The date that stands for a course date still to be confirmed. */
	public static Timestamp toBeConfirmed() {
		return new Timestamp(TO_BE_CONFIRMED);
	}

	/** The date, or null where it stands for a date still to be confirmed. */
	public static Timestamp nullIfToBeConfirmed(Timestamp date) {
		return date != null && date.getTime() == TO_BE_CONFIRMED ? null : date;
	}

	/** A course's date, or its dates where an end is given, without time in the locale's medium style; empty for null. */
	public static String showCourseDate(Date date, Date end, com.lorlator.appl.nav.NavItem type, CalendarFactory calendars,
			Locale locale) {
		String text = showDate(date, locale, calendars);
		return end == null ? text : text + " - " + showDate(end, locale, calendars);
	}

	public static boolean isNull(Date date) {
		return date == null;
	}

	/**
	 * Compares the days of the two dates on the calendars' calendar: negative where the first is on an earlier day,
	 * zero on the same day, positive on a later one. Without a second date, the first counts as later.
	 */
	public static int compareTimestampInTermsOfDay(Date date, Date other, CalendarFactory calendars) {
		if (other == null) {
			return 1;
		}
		java.util.Calendar a = calendars.get();
		a.setTime(date);
		java.util.Calendar b = calendars.get();
		b.setTime(other);
		int byYear = Integer.compare(a.get(java.util.Calendar.YEAR), b.get(java.util.Calendar.YEAR));
		return byYear != 0 ? byYear : Integer.compare(a.get(java.util.Calendar.DAY_OF_YEAR), b.get(java.util.Calendar.DAY_OF_YEAR));
	}

	/**
	 * The range as "start - end" (an open end left out) in the locale's medium date and short time style, in the
	 * time zone of the item ({@code itemZone}, the server's zone where it has none).
	 */
	public static String showNormalizedDateRange(com.lorlator.util.Range<Timestamp> range, Locale locale,
			com.lorlator.appl.nav.NavItem type, java.util.TimeZone itemZone, java.util.TimeZone serverZone) {
		return showCourseDate(range, null, locale, type, itemZone != null ? itemZone : serverZone,
				DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale));
	}

	/** A course's date in the time zone of the id (the calendars' where the id is null), without time. */
	public static String showCourseDate(Date date, String timeZoneId, com.lorlator.appl.nav.NavItem type,
			CalendarFactory calendars, Locale locale) {
		return timeZoneId == null ? showDate(date, locale, calendars)
				: showDate(date, locale, java.util.TimeZone.getTimeZone(timeZoneId));
	}

	/**
	 * A course's dates as "start - end" (an open end left out) in the format, in the item's time zone; the calendars,
	 * locale and item type are not read, as the format holds the locale.
	 */
	public static String showCourseDate(com.lorlator.util.Range<Timestamp> range, CalendarFactory calendars, Locale locale,
			com.lorlator.appl.nav.NavItem type, java.util.TimeZone zone, DateFormat format) {
		format.setTimeZone(zone);
		StringBuilder sb = new StringBuilder();
		if (range.lower.isPresent()) {
			sb.append(format.format(range.lower.get()));
		}
		if (range.upper.isPresent()) {
			sb.append(" - ").append(format.format(range.upper.get()));
		}
		return sb.toString();
	}

	/** A format of the date, with time where asked, in the locale's medium style, on the calendar given. */
	public static DateFormat dateFormat(boolean withTime, Locale locale, java.util.Calendar calendar) {
		DateFormat format = withTime ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale)
				: DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		format.setCalendar(calendar);
		return format;
	}

	/**
	 * A course's dates as "start - end" (an open end left out), with time where asked, in the course's time zone
	 * (the user's where the course has none); empty without a start.
	 */
	public static String showCourseDate(Date date, Date end, boolean withTime, java.util.TimeZone courseZone,
			java.util.TimeZone userZone, Locale locale) {
		if (date == null) {
			return "";
		}
		DateFormat format = dateFormat(withTime, locale,
				java.util.Calendar.getInstance(courseZone != null ? courseZone : userZone, locale));
		return end == null ? format.format(date) : format.format(date) + " - " + format.format(end);
	}
}
