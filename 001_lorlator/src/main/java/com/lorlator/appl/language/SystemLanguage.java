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
}
