package com.lorlator.appl.schedule;

import com.google.common.base.Predicate;

/** The events during which the resource can be booked. */
class AvailableFilter implements Predicate<ScheduleEvent> {

	AvailableFilter(BookingScheduleBuilder builder) {
	}

	@Override
	public boolean apply(ScheduleEvent event) {
		return !event.isUnavailable();
	}
}
