package com.lorlator.appl.schedule;

import java.util.List;

/** One day of a schedule row: the day's events in start order, with the columns and groups that they take. */
public class PermissionProvider {

	private final String day;

	private final List<ScheduleEvent> events;

	private final int columns;

	private final int groups;

	public PermissionProvider(String day, List<ScheduleEvent> events, int columns, int groups) {
		this.day = day;
		this.events = events;
		this.columns = columns;
		this.groups = groups;
	}

	public String getDay() {
		return day;
	}

	public List<ScheduleEvent> getEvents() {
		return events;
	}

	public int getColumns() {
		return columns;
	}

	public int getGroups() {
		return groups;
	}
}
