package com.lorlator.view.attendance;

import com.google.common.base.Function;

import java.util.Date;

/**
 * Orders the attendance calendar's marks by their dates.
 */
final class DateMarkerKey implements Function<DateMarker, Date> {

	DateMarkerKey(AttendanceView view) {
	}

	@Override
	public Date apply(DateMarker marker) {
		return marker.getDate();
	}
}
