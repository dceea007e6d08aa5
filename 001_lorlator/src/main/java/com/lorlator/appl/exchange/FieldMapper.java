/*
 * Turns a calendar event into an EventValue for one chosen field: subject, location, start or end.
 * Dates are formatted with the mapper's pattern, and the facility's name fills in for a missing
 * location.
 */
package com.lorlator.appl.exchange;

import java.text.SimpleDateFormat;

import com.google.common.base.Function;
import com.lorlator.appl.calendar.CalendarItem;
import com.lorlator.appl.calendar.EventField;
import com.lorlator.appl.calendar.EventValue;
import com.lorlator.appl.facility.FacilityEntry;

/** An event as the value of one of its parts; the facility's name stands for a missing location. */
final class FieldMapper implements Function<CalendarItem, EventValue> {

    final EventField field;
    final FacilityEntry facility;
    final String dateFmt;

    FieldMapper(final EventField field, final FacilityEntry facility, final String dateFmt) {
        this.field = field;
        this.facility = facility;
        this.dateFmt = dateFmt;
    }

    @Override
    public EventValue apply(final CalendarItem item) {
        return new EventValue(field, valueOf(item, field, dateFmt, facility == null ? null : facility.name));
    }

    /**
     * Every field other than SUBJECT, LOCATION and START falls to the default branch, which
     * formats the end time. A null location becomes place, which is itself null when the mapper
     * has no facility.
     */
    static String valueOf(final CalendarItem item, final EventField field, final String dateFmt, final String place) {
        switch (field) {
        case SUBJECT:
            return item.getSubject();
        case LOCATION:
            return item.getLocation() == null ? place : item.getLocation();
        case START:
            // A new SimpleDateFormat is built on each call, so no formatter is shared between
            // threads. For example, the pattern HH:mm formats a 9:30 start as 09:30.
            return new SimpleDateFormat(dateFmt).format(item.getStart());
        default:
            return new SimpleDateFormat(dateFmt).format(item.getEnd());
        }
    }
}
