package com.lorlator.appl.schedule;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.common.base.Predicate;
import com.lorlator.appl.course.CourseGroup;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.util.OfferingEntry;

/**
 * Keeps the stored events except those of the terms of courses that the user's session holds: their phantom bookings
 * take their place.
 */
class ScheduleEventFilter implements Predicate<ScheduleEvent> {

	private final Set<String> heldTermIds = new HashSet<String>();

	ScheduleEventFilter(BookingScheduleBuilder builder, Map<String, OfferingEntry> holders) {
		for (final OfferingEntry holder : holders.values()) {
			if (holder.getOffering() instanceof CourseGroup) {
				for (final CourseTerm term : ((CourseGroup) holder.getOffering()).getTerms()) {
					heldTermIds.add(term.getId());
				}
			}
		}
	}

	@Override
	public boolean apply(ScheduleEvent event) {
		return !heldTermIds.contains(event.getSessionId());
	}
}
