package com.lorlator.appl.schedule;

import org.joda.time.DateTime;

/** A start and end time of an event, as the day layout clips it to the work hours. */
public class TimeSpan {

	private DateTime start;

	private DateTime end;

	public TimeSpan(DateTime start, DateTime end) {
		this.start = start;
		this.end = end;
	}

	public DateTime getStart() {
		return start;
	}

	public void setStart(DateTime start) {
		this.start = start;
	}

	public DateTime getEnd() {
		return end;
	}

	public void setEnd(DateTime end) {
		this.end = end;
	}
}
