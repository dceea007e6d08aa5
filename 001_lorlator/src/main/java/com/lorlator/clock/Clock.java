package com.lorlator.clock;

import java.sql.Timestamp;

/**
 * The application's clock.
 */
public final class Clock {

	private Clock() {
	}

	/** The current time. */
	public static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}

	/** The time in ISO-8601 (yyyy-MM-ddTHH:mm:ss[.fff]), as the server's zone reads it; null for null. */
	/** The range as text, its start and end in the time zone ({@code yyyy-MM-dd HH:mm - yyyy-MM-dd HH:mm}). */
	public static String formatRange(com.lorlator.util.Range<Timestamp> range, java.util.TimeZone zone) {
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
		format.setTimeZone(zone);
		return (range.start.isPresent() ? format.format(range.start.get()) : "") + " - "
				+ (range.end.isPresent() ? format.format(range.end.get()) : "");
	}

	/** The date as a timestamp; null for null. */
	public static Timestamp fromDate(java.util.Date date) {
		return date == null ? null : new Timestamp(date.getTime());
	}

	/** The start of the current day. */
	public static Timestamp today() {
		return Timestamp.valueOf(java.time.LocalDate.now().atStartOfDay());
	}

	/** The start of the day of the time. */
	public static Timestamp startOfDay(Timestamp time) {
		return Timestamp.valueOf(time.toLocalDateTime().toLocalDate().atStartOfDay());
	}

	/** The end of a validity of the months from the start on the factory's calendar; now where it has no months. */
	public static Timestamp deadline(com.lorlator.util.CalendarFactory calendars, Timestamp now, Timestamp start,
			int months) {
		if (months <= 0) {
			return now;
		}
		java.util.Calendar cal = calendars.get();
		cal.setTime(start);
		cal.add(java.util.Calendar.MONTH, months);
		return new Timestamp(cal.getTimeInMillis());
	}

	/** The same as {@link #formatTimestamp(Timestamp)}. */
	public static String format(Timestamp time) {
		return formatTimestamp(time);
	}

	public static String formatTimestamp(Timestamp time) {
		return time == null ? null : time.toLocalDateTime().format(java.time.format.DateTimeFormatter.ISO_LOCAL_DATE_TIME);
	}

	/** The time with the same wall-clock reading in the zone as the time has in the server's zone; null for null. */
	public static Timestamp convertTime(Timestamp time, java.util.TimeZone zone) {
		if (time == null || zone == null) {
			return time;
		}
		long t = time.getTime();
		return new Timestamp(t + java.util.TimeZone.getDefault().getOffset(t) - zone.getOffset(t));
	}

	/** The same as {@link #convertTime}. */
	public static Timestamp toZone(Timestamp time, java.util.TimeZone zone) {
		return convertTime(time, zone);
	}

	/** The same as {@link #convertRange}. */
	public static com.lorlator.util.Range<Timestamp> toZoneRange(com.lorlator.util.Range<Timestamp> range,
			java.util.TimeZone zone) {
		return convertRange(range, zone);
	}

	/** The date as {@link #convertTime} converts it; null for null. */
	public static java.util.Date convertToZone(java.util.Date date, java.util.TimeZone zone) {
		return date == null ? null : convertTime(new Timestamp(date.getTime()), zone);
	}

	/** The range with both bounds converted by {@link #convertTime}. */
	public static com.lorlator.util.Range<Timestamp> convertRange(com.lorlator.util.Range<Timestamp> range,
			java.util.TimeZone zone) {
		return new com.lorlator.util.Range<Timestamp>(convertTime(range.start.orNull(), zone),
				convertTime(range.end.orNull(), zone));
	}

	/** The range with both bounds converted into the zone by {@link #convertToZone}. */
	public static com.lorlator.util.Range<java.util.Date> toDateRange(com.lorlator.util.Range<Timestamp> range,
			java.util.TimeZone zone) {
		return new com.lorlator.util.Range<java.util.Date>(convertToZone(range.start.orNull(), zone),
				convertToZone(range.end.orNull(), zone));
	}

	/** The time cut to whole seconds, as a Timestamp; null for null. */
	public static Timestamp normalize(java.util.Date time) {
		return time == null ? null : new Timestamp(Math.floorDiv(time.getTime(), 1000L) * 1000L);
	}

	/** The time moved by the days (back for a negative count) on the server's calendar. */
	public static Timestamp addDays(Timestamp time, int days) {
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(time);
		cal.add(java.util.Calendar.DATE, days);
		return new Timestamp(cal.getTimeInMillis());
	}

	/** The later of the two times; the other where one is null. */
	public static Timestamp latest(Timestamp a, Timestamp b) {
		if (a == null)
			return b;
		return b == null || !b.after(a) ? a : b;
	}

	/** The time that a reading of the first zone shows in the second; null for null. */
	public static Timestamp convert(Timestamp time, java.util.TimeZone from, java.util.TimeZone to) {
		if (time == null) {
			return null;
		}
		long t = time.getTime();
		return new Timestamp(t + to.getOffset(t) - from.getOffset(t));
	}

	/** The date as {@link #convertTime} converts it into the zone, as a Timestamp; null for null. */
	public static Timestamp toTimeZone(java.util.Date date, java.util.TimeZone zone) {
		return date == null ? null : convertTime(new Timestamp(date.getTime()), zone);
	}

	/** The earlier of the two times; the other where one is null. */
	public static Timestamp earliest(Timestamp a, Timestamp b) {
		if (a == null)
			return b;
		return b == null || !b.before(a) ? a : b;
	}

	/** The same as {@link #shift}. */
	public static Timestamp addMinutes(Timestamp time, int minutes) {
		return shift(time, minutes);
	}

	/** The time moved by the minutes (back for a negative count). */
	public static Timestamp shift(Timestamp time, int minutes) {
		return new Timestamp(time.getTime() + minutes * org.apache.commons.lang3.time.DateUtils.MILLIS_PER_MINUTE);
	}
}
