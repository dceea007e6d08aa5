package com.lorlator.constants;

import java.util.Locale;

/**
 * Languages the application names in code.
 */
public enum Language {
  ENGLISH(Locale.ENGLISH);

  private final Locale locale;

  Language(Locale locale) {
    this.locale = locale;
  }

  public Locale toLocale() {
    return locale;
  }
}
