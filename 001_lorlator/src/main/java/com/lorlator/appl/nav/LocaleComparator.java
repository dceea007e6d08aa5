/*
 * Sorts navigation items by their localized names, using the locale's collation rules rather than
 * plain string order.
 */
package com.lorlator.appl.nav;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders navigation items by their names in a locale.
 */
class LocaleComparator implements Comparator<NavItem> {

  private final Locale locale;
  private final Collator collator;

  LocaleComparator(Locale locale) {
    this.locale = locale;
    // The collator is built once here and reused by every compare call.
    this.collator = Collator.getInstance(locale);
  }

  @Override
  public int compare(NavItem first, NavItem second) {
    return collator.compare(first.getLocalizedName(locale), second.getLocalizedName(locale));
  }
}
