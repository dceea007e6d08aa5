package com.lorlator.util;

/** String helpers for page and file names. */
public final class HtmlUtil
{
  private HtmlUtil()
  {
  }

  /** @return whether the text ends with the suffix, ignoring case; false if either is null. */
  public static boolean endsWith(String text, String suffix)
  {
    return text != null && suffix != null
        && text.regionMatches(true, text.length() - suffix.length(), suffix, 0, suffix.length());
  }

  /** The parts of the text between the separators (the whole separator string). */
  public static java.util.List<String> split(String text, String separator)
  {
    return java.util.Arrays.asList(
        org.apache.commons.lang3.StringUtils.splitByWholeSeparatorPreserveAllTokens(text, separator));
  }

  /** The fields of a form value: its parts between the separators (the exam regrade names split so). */
  public static java.util.List<String> parseFormFields(String text, String separator)
  {
    return split(text, separator);
  }

  // The reports name split also splitToList.
  public static java.util.List<String> splitToList(String text, String separator)
  {
    return split(text, separator);
  }

  /** The parts one after another, those that are null left out. */
  public static String join(String[] parts)
  {
    final StringBuilder sb = new StringBuilder();
    for (final String part : parts) {
      if (part != null) {
        sb.append(part);
      }
    }
    return sb.toString();
  }

  /** The items joined by the separator, each between the prefix and the suffix (none where null). */
  public static String join(java.util.List<String> items, String separator, String prefix, String suffix)
  {
    final StringBuilder sb = new StringBuilder();
    for (int i = 0; i < items.size(); i++) {
      if (i > 0) {
        sb.append(separator);
      }
      sb.append(prefix == null ? "" : prefix).append(items.get(i)).append(suffix == null ? "" : suffix);
    }
    return sb.toString();
  }

  /** The text without its HTML tags. */
  public static String stripTags(String text)
  {
    return text == null ? null : text.replaceAll("<[^>]*>", "");
  }

  /** The text, or the default where it is null. */
  public static String defaultIfNull(String text, String defaultText)
  {
    return text == null ? defaultText : text;
  }
}
