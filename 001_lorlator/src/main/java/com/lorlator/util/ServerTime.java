package com.lorlator.util;

import java.util.TimeZone;

/** The time zone that the server stores times in. */
public final class ServerTime {

	private ServerTime() {
	}

	public static TimeZone getTimeZone() {
		return TimeZone.getDefault();
	}
}
