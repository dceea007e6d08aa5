package com.lorlator.appl.schedule;

import com.google.common.base.Function;
import com.lorlator.appl.schedule.resource.SessionResource;

/** The training resource's name, the key that its holidays are stored under. */
class TrainingNameFunction implements Function<SessionResource, String> {

	TrainingNameFunction(BookingScheduleBuilder builder) {
	}

	@Override
	public String apply(SessionResource resource) {
		return resource.getName();
	}
}
