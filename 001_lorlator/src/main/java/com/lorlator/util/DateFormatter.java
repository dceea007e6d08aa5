package com.lorlator.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Formats dates in a pattern and time zone. */
public final class DateFormatter {

	private final String pattern;

	private final TimeZone timeZone;

	public DateFormatter(String pattern, TimeZone timeZone) {
		this.pattern = pattern;
		this.timeZone = timeZone;
	}

	/** The date in the pattern; "" for none. */
	public String format(Date date) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(timeZone);
		return format.format(date);
	}
}
