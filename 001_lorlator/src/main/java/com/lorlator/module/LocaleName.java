package com.lorlator.module;

import java.util.Locale;

/**
 * The locales the application names.
 */
public enum LocaleName {
  /** The locale of the running program. */
  DEFAULT;

  public Locale toLocale() {
    return Locale.getDefault();
  }

  /** The locale's number, as role types name it. */
  public int getId() {
    return ordinal();
  }

  /** The locale of the number; the default one for a number that names none. */
  public static LocaleName fromId(int id) {
    return id >= 0 && id < values().length ? values()[id] : DEFAULT;
  }

  /** The same as {@link #toLocale()}, under the name that the workflow settings page calls. */
  public Locale getName() {
    return toLocale();
  }
}
