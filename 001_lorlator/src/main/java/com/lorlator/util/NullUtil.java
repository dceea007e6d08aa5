package com.lorlator.util;

/**
 * Null fallbacks.
 */
public final class NullUtil {

  private NullUtil() {
  }

  /** The value, or the default when the value is null. */
  public static <T> T orDefault(T value, T defaultValue) {
    return value != null ? value : defaultValue;
  }

  public static <T> T defaultIfNull(T value, T defaultValue) {
    return orDefault(value, defaultValue);
  }

  public static <T> T firstNonNull(T first, T second) {
    return orDefault(first, second);
  }
}
