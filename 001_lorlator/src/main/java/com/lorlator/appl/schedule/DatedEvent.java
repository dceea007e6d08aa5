package com.lorlator.appl.schedule;

import java.sql.Timestamp;

/** A holiday of a facility's or training resource's calendar: the resource cannot be booked on it. */
public class DatedEvent extends ScheduleEvent {

	public DatedEvent(String id, String name, Timestamp start, Timestamp end) {
		super(id, name, start, end, false, true);
	}
}
