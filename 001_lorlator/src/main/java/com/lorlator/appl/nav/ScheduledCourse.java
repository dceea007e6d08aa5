/*
 * Holds a course offering with its schedule: id, code and title go to CourseOffering, while start
 * and end time, location, room and closing timestamp are set once here and only read afterwards.
 */
package com.lorlator.appl.nav;

import com.lorlator.appl.CourseOffering;

import java.sql.Timestamp;

/** A course held at set times: its start and end time, location, room and the date it closes. */
public class ScheduledCourse extends CourseOffering {

	/**
	 * Start and end times are kept as the text passed in; nothing parses them or checks their
	 * order.
	 */
	private final String startTime;

	private final String endTime;

	private final String location;

	private final String room;

	private final Timestamp closingDate;

	public ScheduledCourse(String id, String code, String title, String startTime, String endTime, String location,
			String room, Timestamp closingDate) {
		super(id, code, title);
		this.startTime = startTime;
		this.endTime = endTime;
		this.location = location;
		this.room = room;
		this.closingDate = closingDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getLocation() {
		return location;
	}

	public String getRoom() {
		return room;
	}

	public Timestamp getClosingDate() {
		return closingDate;
	}
}
