package com.lorlator.util.cell;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One cell of a report row: a value shown after an optional prefix, possibly highlighted. Dates are shown in
 * the cell's time zone, with or without the time of day.
 */
public class Cell2 {

	private final Object value;
	private final String prefix;
	private final boolean highlighted;
	private final TimeZone timeZone;
	private final boolean withTime;

	Cell2(Object value, String prefix, boolean highlighted) {
		this(value, prefix, highlighted, null, false);
	}

	Cell2(Object value, String prefix, boolean highlighted, TimeZone timeZone, boolean withTime) {
		this.value = value;
		this.prefix = prefix == null ? "" : prefix;
		this.highlighted = highlighted;
		this.timeZone = timeZone;
		this.withTime = withTime;
	}

	public String getPrefix() {
		return prefix;
	}

	/** The value as text for the given locale: dates and numbers are formatted, null is empty. */
	public String getValue(Locale locale) {
		if (value == null) {
			return "";
		}
		if (value instanceof Date) {
			DateFormat format = withTime ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale)
					: DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
			if (timeZone != null) {
				format.setTimeZone(timeZone);
			}
			return format.format((Date) value);
		}
		if (value instanceof Number) {
			return NumberFormat.getInstance(locale).format(value);
		}
		return value.toString();
	}

	public boolean isHighlighted() {
		return highlighted;
	}
}
