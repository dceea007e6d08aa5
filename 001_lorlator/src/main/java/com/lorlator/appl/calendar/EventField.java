package com.lorlator.appl.calendar;

/**
 * The parts of a calendar event that a schedule form shows.
 */
public enum EventField {
    SUBJECT,
    LOCATION,
    START,
    END
}
