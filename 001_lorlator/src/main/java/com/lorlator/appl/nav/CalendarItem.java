package com.lorlator.appl.nav;

/**
 * The navigation item {@link NavItem#calendarItem}.
 */
final class CalendarItem extends KeyedItem {

  private static final long serialVersionUID = 1L;

  CalendarItem() {
    super("calendar");
  }
}
