/*
 * Keeps the calendar events whose start and end times overlap the range's lower and upper bounds,
 * as ExchangeCalendarSync.overlapsWindow decides.
 */
package com.lorlator.appl.exchange;

import java.sql.Timestamp;

import com.google.common.base.Predicate;
import com.lorlator.appl.calendar.CalendarItem;
import com.lorlator.util.Range;

import microsoft.exchange.webservices.data.core.exception.service.local.ServiceLocalException;

/** Events that overlap the time window. */
final class EventInRangePredicate implements Predicate<CalendarItem> {

    final ExchangeCalendarSync sync;
    final Range<Timestamp> range;

    EventInRangePredicate(final ExchangeCalendarSync sync, final Range<Timestamp> range) {
        this.sync = sync;
        this.range = range;
    }

    @Override
    public boolean apply(final CalendarItem item) {
        // getStart and getEnd can throw the checked ServiceLocalException, which Predicate.apply
        // cannot declare, so it is rethrown unchecked as IllegalStateException.
        try {
            return sync.overlapsWindow(new Timestamp(item.getStart().getTime()), new Timestamp(item.getEnd().getTime()),
                    range.lower.get(), range.upper.get());
        } catch (ServiceLocalException e) {
            throw new IllegalStateException(e);
        }
    }
}
