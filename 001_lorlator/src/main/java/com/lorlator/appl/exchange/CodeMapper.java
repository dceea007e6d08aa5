/*
 * Maps a calendar event to a CodeItem. The code is the name of the ScheduleStatus converted from
 * the event's Exchange status. The label comes from ExchangeCalendarSync.getStatusLabel, using the
 * bundle, the translation flag and the session's name.
 */
package com.lorlator.appl.exchange;

import java.util.ResourceBundle;

import com.google.common.base.Function;
import com.lorlator.appl.calendar.CalendarItem;
import com.lorlator.appl.schedule.entry.ScheduleStatus;
import com.lorlator.appl.schedule.form.CodeItem;
import com.lorlator.appl.schedule.resource.SessionResource;

/** An event as the code of its status with its label. */
final class CodeMapper implements Function<CalendarItem, CodeItem> {

    final SessionResource session;
    final ResourceBundle labels;
    final boolean translateLabels;

    CodeMapper(final SessionResource session, final ResourceBundle labels, final boolean translateLabels) {
        this.session = session;
        this.labels = labels;
        this.translateLabels = translateLabels;
    }

    @Override
    public CodeItem apply(final CalendarItem item) {
        // The same Exchange status feeds both the code and the label, so the two always describe
        // one status.
        return new CodeItem(ScheduleStatus.fromExchange(item.getStatus()).name(),
                ExchangeCalendarSync.getStatusLabel(labels, translateLabels, item.getStatus(), session.getName()));
    }
}
