package com.lorlator.appl.exchange;

import java.util.Date;

import com.lorlator.appl.calendar.CalendarItem;

import microsoft.exchange.webservices.data.core.service.item.Appointment;

/**
 * An appointment that the program keeps in a mailbox's calendar: the mailbox, the schedule key it is found by,
 * and its subject, message, location and times.
 */
public class AppointmentSpec {

    private final String emailAddress;
    private final String key;
    private final String subject;
    private final String message;
    private final String location;
    private final Date start;
    private final Date end;

    public AppointmentSpec(final String emailAddress, final String key, final String subject, final String message,
            final String location, final Date start, final Date end) {
        this.emailAddress = emailAddress;
        this.key = key;
        this.subject = subject;
        this.message = message;
        this.location = location;
        this.start = start;
        this.end = end;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getKey() {
        return key;
    }

    /** Writes the appointment's values into the Exchange appointment; a new one also gets its schedule key. */
    public Appointment applyTo(final Appointment appointment, final boolean isNew) throws Exception {
        appointment.setSubject(subject);
        appointment.setBody(ExchangeCalendarSync.toMessageBody(message));
        appointment.setLocation(location);
        appointment.setStart(start);
        appointment.setEnd(end);
        if (isNew) {
            appointment.setExtendedProperty(CalendarItem.keyProperty(), key);
        }
        return appointment;
    }
}
