package com.lorlator.util;

/**
 * Locale helpers.
 */
public final class LocaleUtil {

  private LocaleUtil() {
  }

  /** The value, or the default when the value is null. */
  public static <T> T valueOrDefault(T value, T defaultValue) {
    return value != null ? value : defaultValue;
  }
}
