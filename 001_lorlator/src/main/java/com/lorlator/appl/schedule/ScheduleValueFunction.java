package com.lorlator.appl.schedule;

import java.util.Map;

import com.google.common.base.Function;
import com.lorlator.util.OfferingEntry;

/** A phantom booking of a course that the user's session holds: it stands in the schedule as it is. */
class ScheduleValueFunction implements Function<CompletedModulePredicate, CompletedModulePredicate> {

	ScheduleValueFunction(BookingScheduleBuilder builder, Map<String, OfferingEntry> holders) {
	}

	@Override
	public CompletedModulePredicate apply(CompletedModulePredicate booking) {
		return booking;
	}
}
