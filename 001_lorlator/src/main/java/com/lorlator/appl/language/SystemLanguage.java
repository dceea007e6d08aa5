package com.lorlator.appl.language;

/** A language that the system offers: its code and the bundle key of its name. */
public final class SystemLanguage {

  private final String code;

  private final String nameKey;

  public SystemLanguage(final String code, final String nameKey) {
    this.code = code;
    this.nameKey = nameKey;
  }

  public String getCode() {
    return code;
  }

  public String getNameKey() {
    return nameKey;
  }

  /** Whether the language is written from right to left (e.g. Arabic, Hebrew). */
  public boolean isRightToLeft() {
    return !java.awt.ComponentOrientation.getOrientation(java.util.Locale.forLanguageTag(code.replace('_', '-'))).isLeftToRight();
  }

  /** Whether the language has no region (e.g. "fr", not "fr_CA"). */
  public boolean isGenericLanguage() {
    return code.indexOf('_') < 0 && code.indexOf('-') < 0;
  }

  /** Whether the language is a regional variant of the generic language (e.g. "fr_CA" of "fr"). */
  public boolean isSubLangugeOf(final SystemLanguage language) {
    return code.length() > language.code.length() && code.startsWith(language.code)
        && (code.charAt(language.code.length()) == '_' || code.charAt(language.code.length()) == '-');
  }
}
