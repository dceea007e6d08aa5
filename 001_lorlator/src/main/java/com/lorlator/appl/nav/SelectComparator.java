package com.lorlator.appl.nav;

import java.util.Locale;

/**
 * Orders the options of the navigation item select by their names in a locale.
 */
final class SelectComparator extends LocaleComparator {

  SelectComparator(Locale locale) {
    super(locale);
  }
}
