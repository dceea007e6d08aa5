package com.lorlator.appl.schedule;

import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.lorlator.appl.catalog.session.CatalogSessionHelper;

/** The object id under which a booking's session is checked for permissions; null for a booking of no session. */
class EditableFilter implements Function<CompletedModulePredicate, String> {

	EditableFilter(BookingScheduleBuilder builder) {
	}

	@Override
	public String apply(CompletedModulePredicate booking) {
		return Strings.isNullOrEmpty(booking.getSessionId()) ? null
				: CatalogSessionHelper.buildObjectId(booking.getSessionId(), booking.getCourseId());
	}
}
