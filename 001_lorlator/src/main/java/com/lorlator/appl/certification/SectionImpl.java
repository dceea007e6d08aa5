/*
 * Works out the grace period of an awarded certification: it starts at the expiration instant and
 * ends that instant moved on by the certification's grace days.
 */
package com.lorlator.appl.certification;

import java.sql.Timestamp;
import java.util.Calendar;

import com.lorlator.util.CalendarFactory;

/**
 * The grace period of an awarded certification: from its expiration date for the certification's grace days.
 */
public final class SectionImpl {

    private SectionImpl() {
    }

    public static Timestamp getGracePeriodStart(Timestamp expirationDate, CertificationRecord certification,
            CalendarFactory calendars) {
        return new Timestamp(expirationDate.getTime());
    }

    public static Timestamp getGracePeriodEnd(Timestamp expirationDate, CertificationRecord certification,
            CalendarFactory calendars) {
        // The calendar comes from the factory, so its time zone decides how a day is added, and a
        // day across a daylight-saving change is not 24 hours.
        Calendar calendar = calendars.get();
        calendar.setTimeInMillis(expirationDate.getTime());
        // Calendar.add carries over month and year ends, so an expiry on 30 January with 5 grace
        // days ends on 4 February; 0 grace days gives the expiration instant itself.
        calendar.add(Calendar.DAY_OF_MONTH, certification.getGracePeriodDays());
        return new Timestamp(calendar.getTimeInMillis());
    }
}
