package com.lorlator.appl.user;

import java.util.TimeZone;

/**
 * The time zone a user chose, if any.
 */
public final class TimeZoneSetting {

	private final TimeZone timeZone;

	public TimeZoneSetting(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	/** The chosen time zone, or the default where none is chosen. */
	public TimeZone resolve(TimeZone defaultTimeZone) {
		return timeZone == null ? defaultTimeZone : timeZone;
	}
}
