package com.lorlator.appl.exchange;

import java.util.ResourceBundle;

import com.google.common.base.Function;
import com.lorlator.appl.calendar.CalendarItem;
import com.lorlator.appl.schedule.form.TextItem;

/** An event as a form text: the label of its status, or the default text where labels aren't translated. */
final class TextMapper implements Function<CalendarItem, TextItem> {

    final String defaultText;
    final ResourceBundle labels;
    final boolean translateLabels;

    TextMapper(final String defaultText, final ResourceBundle labels, final boolean translateLabels) {
        this.defaultText = defaultText;
        this.labels = labels;
        this.translateLabels = translateLabels;
    }

    @Override
    public TextItem apply(final CalendarItem item) {
        return new TextItem(ExchangeCalendarSync.getStatusLabel(labels, translateLabels, item.getStatus(), defaultText));
    }
}
