package com.lorlator.appl.nav;

import com.lorlator.util.CalendarFactory;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Hands out calendars in the time zone and locale that an enabled navigation item formats its dates in.
 */
final class DateDecorator implements CalendarFactory {

  private final TimeZone zone;
  private final Locale locale;

  DateDecorator(NavItem item, TimeZone zone, Locale locale) {
    this.zone = zone;
    this.locale = locale;
  }

  @Override
  public Calendar get() {
    return Calendar.getInstance(zone, locale);
  }
}
