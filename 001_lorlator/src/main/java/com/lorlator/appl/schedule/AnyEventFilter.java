package com.lorlator.appl.schedule;

import com.google.common.base.Predicate;

/** The rows that have a booking. */
class AnyEventFilter implements Predicate<ScheduleRow> {

	AnyEventFilter(BookingScheduleBuilder builder) {
	}

	@Override
	public boolean apply(ScheduleRow row) {
		return row.getBookingCount() > 0;
	}
}
