package com.lorlator.appl.schedule;

import com.google.common.base.Predicate;

/** The bookings that are not editable yet, left for the session editor's check. */
class SessionEditorFilter implements Predicate<CompletedModulePredicate> {

	SessionEditorFilter(BookingScheduleBuilder builder) {
	}

	@Override
	public boolean apply(CompletedModulePredicate booking) {
		return !booking.isEditable();
	}
}
