/*
 * Turns each calendar item into schedule text: the label of its status, with the session
 * resource's name passed to ExchangeCalendarSync.getStatusLabel as the fallback text; the session,
 * bundle and switch are fixed at construction.
 */
package com.lorlator.appl.exchange;

import java.util.ResourceBundle;

import com.google.common.base.Function;
import com.lorlator.appl.calendar.CalendarItem;
import com.lorlator.appl.schedule.entry.ScheduleText;
import com.lorlator.appl.schedule.resource.SessionResource;

/** An event as the label of its status, or the session resource's name where labels aren't translated. */
final class StatusMapper implements Function<CalendarItem, ScheduleText> {

    final SessionResource session;
    final ResourceBundle labels;
    final boolean translateLabels;

    StatusMapper(final SessionResource session, final ResourceBundle labels, final boolean translateLabels) {
        this.session = session;
        this.labels = labels;
        this.translateLabels = translateLabels;
    }

    @Override
    public ScheduleText apply(final CalendarItem item) {
        // The session's name is read before getStatusLabel runs, even when labels are translated,
        // so the session must not be null.
        return new ScheduleText(ExchangeCalendarSync.getStatusLabel(labels, translateLabels, item.getStatus(), session.getName()));
    }
}
