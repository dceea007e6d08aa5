package com.lorlator.xml;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Dates as XML Schema dateTime texts.
 */
public final class XmlDates {

  private XmlDates() {
  }

  /** The date as an xs:dateTime in the given time zone (the default one when null); null for no date. */
  public static String format(Date date, TimeZone timeZone) {
    if (date == null) {
      return null;
    }
    final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
    format.setTimeZone(timeZone == null ? TimeZone.getDefault() : timeZone);
    return format.format(date);
  }
}
