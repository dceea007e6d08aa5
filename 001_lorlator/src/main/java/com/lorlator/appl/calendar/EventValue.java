package com.lorlator.appl.calendar;

/**
 * The value of one part of a calendar event, as a schedule form shows it.
 */
public class EventValue {

    private final EventField field;

    private final String value;

    public EventValue(final EventField field, final String value) {
        this.field = field;
        this.value = value;
    }

    public EventField getField() {
        return field;
    }

    public String getValue() {
        return value;
    }
}
