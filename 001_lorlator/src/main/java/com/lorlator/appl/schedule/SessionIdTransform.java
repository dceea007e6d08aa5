/*
 * Maps a booking to the session id it carries and returns the value unchanged.
 */
package com.lorlator.appl.schedule;

import com.google.common.base.Function;

/** The booking's session id. */
class SessionIdTransform implements Function<CompletedModulePredicate, String> {

	SessionIdTransform(BookingScheduleBuilder builder) {
	}

	@Override
	public String apply(CompletedModulePredicate booking) {
		return booking.getSessionId();
	}
}
