package com.lorlator.appl.schedule;

/** What a booking of the schedule reserves. */
public enum BookingKind {
	TRAINING_RESOURCE_BOOKING
}
