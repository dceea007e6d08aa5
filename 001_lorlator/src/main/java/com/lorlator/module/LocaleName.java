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
}
