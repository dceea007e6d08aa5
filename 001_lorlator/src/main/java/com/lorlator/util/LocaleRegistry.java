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
}
