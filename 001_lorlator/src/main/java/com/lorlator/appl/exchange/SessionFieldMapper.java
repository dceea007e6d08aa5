package com.lorlator.appl.exchange;

import com.google.common.base.Function;
import com.lorlator.appl.calendar.CalendarItem;
import com.lorlator.appl.calendar.EventField;
import com.lorlator.appl.calendar.EventValue;
import com.lorlator.appl.schedule.resource.SessionResource;

/** An event as the value of one of its parts; the session resource's name stands for a missing location. */
final class SessionFieldMapper implements Function<CalendarItem, EventValue> {

    final EventField field;
    final SessionResource session;
    final String dateFmt;

    SessionFieldMapper(final EventField field, final SessionResource session, final String dateFmt) {
        this.field = field;
        this.session = session;
        this.dateFmt = dateFmt;
    }

    @Override
    public EventValue apply(final CalendarItem item) {
        return new EventValue(field, FieldMapper.valueOf(item, field, dateFmt, session == null ? null : session.getName()));
    }
}
