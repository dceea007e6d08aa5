package com.lorlator.view.attendance;

import java.sql.Timestamp;

/**
 * A date that the attendance calendar marks in a course row (primary or secondary: the calendar orders both alike).
 */
final class DateMarker {

	private final Timestamp date;

	DateMarker(AttendanceView view, Timestamp date, boolean primary) {
		this.date = date;
	}

	Timestamp getDate() {
		return date;
	}
}
