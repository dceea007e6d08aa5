/*
 * Turns each calendar item into schedule text by passing its status, the bundle, the translation
 * switch and the fixed fallback text to ExchangeCalendarSync.getStatusLabel; the three settings
 * are fixed at construction and shared by every call.
 */
package com.lorlator.appl.exchange;

import java.util.ResourceBundle;

import com.google.common.base.Function;
import com.lorlator.appl.calendar.CalendarItem;
import com.lorlator.appl.schedule.entry.ScheduleText;

/** An event as the label of its status, or the default text where labels aren't translated. */
final class LabelMapper implements Function<CalendarItem, ScheduleText> {

    final String defaultText;
    final ResourceBundle labels;
    final boolean translateLabels;

    LabelMapper(final String defaultText, final ResourceBundle labels, final boolean translateLabels) {
        this.defaultText = defaultText;
        this.labels = labels;
        this.translateLabels = translateLabels;
    }

    @Override
    public ScheduleText apply(final CalendarItem item) {
        // The status is read from the item on each call, so a null item fails here.
        return new ScheduleText(ExchangeCalendarSync.getStatusLabel(labels, translateLabels, item.getStatus(), defaultText));
    }
}
