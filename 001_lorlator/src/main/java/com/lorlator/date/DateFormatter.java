package com.lorlator.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Formats dates for REST answers: ISO-8601 with the offset of the time zone.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    public static String format(Date date, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
        format.setTimeZone(timeZone);
        return format.format(date);
    }
}
