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

  /** The language's code, e.g. "en". */
  public String getCode() {
    return locale.getLanguage();
  }

  /** The language of the code; English for a code that names none. */
  public static Language fromCode(String code) {
    for (Language language : values()) {
      if (language.getCode().equals(code)) {
        return language;
      }
    }
    return ENGLISH;
  }
}
