package com.lorlator.appl.schedule.entry;

/**
 * A text of a schedule entry.
 */
public class ScheduleText {

    private final String text;

    public ScheduleText(final String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
