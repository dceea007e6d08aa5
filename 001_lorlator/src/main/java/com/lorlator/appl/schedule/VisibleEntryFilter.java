/*
 * Keeps an entry when its key is among the requested keys and its event's span overlaps the
 * requested window.
 */
package com.lorlator.appl.schedule;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map.Entry;
import java.util.Set;

import com.google.common.base.Predicate;
import com.lorlator.util.Range;

/** The events of the requested resources that overlap the window. */
class VisibleEntryFilter implements Predicate<Entry<LoopFlags, ScheduleEvent>> {

	private final Set<LoopFlags> keys;

	private final Range<Timestamp> window;

	VisibleEntryFilter(BookingScheduleBuilder builder, Set<LoopFlags> keys, Range<Calendar> range) {
		this.keys = keys;
		// The calendar bounds become timestamps at the same instant, and an absent bound becomes
		// null.
		this.window = new Range<Timestamp>(range.start.isPresent() ? new Timestamp(range.start.get().getTimeInMillis()) : null,
				range.end.isPresent() ? new Timestamp(range.end.get().getTimeInMillis()) : null);
	}

	@Override
	public boolean apply(Entry<LoopFlags, ScheduleEvent> entry) {
		final ScheduleEvent event = entry.getValue();
		// The key is checked first, so an entry of another resource is rejected without building a
		// range.
		return keys.contains(entry.getKey()) && new Range<Timestamp>(event.getStart(), event.getEnd()).overlaps(window, false);
	}
}
