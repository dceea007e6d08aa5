package com.lorlator.appl.schedule;

import java.sql.Timestamp;

/** A stored or generated booking of a resource's time, such as an instructor's work day. */
public class BookingEvent extends ScheduleEvent {

	public BookingEvent(String id, String name, String description, boolean unavailable, boolean hideDetails, Timestamp start,
			Timestamp end, boolean booking) {
		super(id, name, start, end, booking, unavailable);
	}
}
