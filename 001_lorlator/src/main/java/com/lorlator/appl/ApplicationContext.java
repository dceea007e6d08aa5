package com.lorlator.appl;

import java.util.TimeZone;

/**
 * What a course's schedule is shown with: the time zone of its dates.
 */
public class ApplicationContext {

	private final TimeZone timeZone;

	public ApplicationContext(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}
}
