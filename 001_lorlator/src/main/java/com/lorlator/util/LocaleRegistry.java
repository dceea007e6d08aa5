package com.lorlator.util;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The locales the application knows, by id and by tag.
 */
public final class LocaleRegistry {

  static final Map<Integer, Locale> locales = new ConcurrentHashMap<>();

  private static final Map<String, Locale> BY_TAG = new ConcurrentHashMap<>();

  private LocaleRegistry() {
  }

  static Map<String, Locale> byTag() {
    return BY_TAG;
  }

  /** The application's locales by tag, with their names in the given locale, sorted by name. */
  // The self-registration page names getAvailableLocales also forLocale.
  public static Map<String, String> forLocale(final Locale displayLocale) {
    return getAvailableLocales(displayLocale);
  }

  /** The names of the available locales in the display locale, in order. */
  public static java.util.List<String> getNames(final Locale displayLocale) {
    return new java.util.ArrayList<>(getAvailableLocales(displayLocale).values());
  }

  public static Map<String, String> getAvailableLocales(final Locale displayLocale) {
    final Map<String, String> result = new java.util.LinkedHashMap<>();
    BY_TAG.entrySet().stream()
        .sorted(java.util.Comparator.comparing((Map.Entry<String, Locale> e) -> e.getValue().getDisplayName(displayLocale)))
        .forEach(e -> result.put(e.getKey(), e.getValue().getDisplayName(displayLocale)));
    return result;
  }
}
