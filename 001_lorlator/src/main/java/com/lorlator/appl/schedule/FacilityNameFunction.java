package com.lorlator.appl.schedule;

import com.google.common.base.Function;
import com.lorlator.appl.facility.FacilityEntry;

/** The facility's name, the key that its holidays are stored under. */
class FacilityNameFunction implements Function<FacilityEntry, String> {

	FacilityNameFunction(BookingScheduleBuilder builder) {
	}

	@Override
	public String apply(FacilityEntry facility) {
		return facility.getName();
	}
}
