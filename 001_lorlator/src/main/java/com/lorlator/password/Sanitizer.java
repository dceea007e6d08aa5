package com.lorlator.password;

import java.util.regex.Pattern;

/** Cleans user-entered text of markup before it is shown or stored. */
public final class Sanitizer {

  private static final Pattern TAG = Pattern.compile("<[^>]*>");

  /** @return the text without HTML tags; null for null. */
  public static String sanitize(final String text) {
    return text == null ? null : TAG.matcher(text).replaceAll("");
  }

  /** @return the text without HTML tags, its white space collapsed, cut to 200 characters; null for null. */
  public static String summarize(final String text) {
    if (text == null) {
      return null;
    }
    final String plain = sanitize(text).replaceAll("\\s+", " ").trim();
    return plain.length() <= 200 ? plain : plain.substring(0, 200);
  }

  private static final Sanitizer INSTANCE = new Sanitizer();

  /** The sanitizer; the same one whatever the flag. */
  public static Sanitizer getInstance(final boolean strict) {
    return INSTANCE;
  }

  /** @return the text without HTML tags; null for null. */
  public String clean(final String text) {
    return sanitize(text);
  }
}
