package com.lorlator.appl.schedule;

import com.google.common.base.Predicate;

/** The events that can be drawn: those with an end. */
class VisibleValueFilter implements Predicate<ScheduleEvent> {

	VisibleValueFilter(BookingScheduleBuilder builder) {
	}

	@Override
	public boolean apply(ScheduleEvent event) {
		return event.getEnd() != null;
	}
}
