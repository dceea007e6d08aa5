package com.lorlator.appl.schedule;

import java.sql.Timestamp;

/** An empty entry spanning the whole window, so that a requested resource gets its row even without bookings. */
public class BlankEvent extends ScheduleEvent {

	public BlankEvent(String id, String sessionId, String courseId, String courseTitle, String sessionName, String eventName,
			String location, Timestamp start, Timestamp end, boolean booking) {
		super(sessionId, eventName, start, end, booking, false);
	}
}
