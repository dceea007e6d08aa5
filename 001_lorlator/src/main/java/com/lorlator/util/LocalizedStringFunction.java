package com.lorlator.util;

import com.google.common.base.Function;

import java.util.Locale;

/**
 * Translates one message key into the text of the locale it is applied to.
 */
final class LocalizedStringFunction implements Function<Locale, String> {

  private final String key;

  LocalizedStringFunction(String key) {
    this.key = key;
  }

  @Override
  public String apply(Locale locale) {
    return LocaleBundles.getString(key, locale);
  }
}
