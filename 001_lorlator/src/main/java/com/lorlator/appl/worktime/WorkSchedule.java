package com.lorlator.appl.worktime;

/**
 * The work hours of the schedule: the hour the day starts, the hour and minute it ends, and the first and last work
 * day of the week (Sunday 0 to Saturday 6).
 */
public class WorkSchedule {

	private final int startHour;

	private final int endHour;

	private final int endMinute;

	private final int firstWorkDay;

	private final int lastWorkDay;

	public WorkSchedule(int startHour, int endHour, int endMinute, int firstWorkDay, int lastWorkDay) {
		this.startHour = startHour;
		this.endHour = endHour;
		this.endMinute = endMinute;
		this.firstWorkDay = firstWorkDay;
		this.lastWorkDay = lastWorkDay;
	}

	public int getStartHour() {
		return startHour;
	}

	public int getEndHour() {
		return endHour;
	}

	public int getEndMinute() {
		return endMinute;
	}

	public int getFirstWorkDay() {
		return firstWorkDay;
	}

	public int getLastWorkDay() {
		return lastWorkDay;
	}
}
