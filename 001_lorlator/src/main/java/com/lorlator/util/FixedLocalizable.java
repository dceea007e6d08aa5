/*
 * Wraps one fixed string as a Localizable that returns it for any locale; EMPTY holds the empty
 * string.
 */
package com.lorlator.util;

import java.util.Locale;

public class FixedLocalizable
  implements Localizable
{
  public static final FixedLocalizable EMPTY = new FixedLocalizable("");
  private final String text;

  public FixedLocalizable(String text)
  {
    this.text = text;
  }

  @Override
  public String localize(Locale loc) {
    return this.text;
  }
}
