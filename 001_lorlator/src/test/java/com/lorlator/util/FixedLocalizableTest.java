/*
 * Checks that a FixedLocalizable gives its text unchanged, whatever locale it is asked for.
 */
package com.lorlator.util;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class FixedLocalizableTest {

  @Test
  public void givesTheSameTextInEveryLocale() {
    final Localizable text = new FixedLocalizable("Total");
    assertEquals("Total", text.localize(Locale.GERMAN));
    assertEquals("Total", text.localize(Locale.JAPANESE));
  }
}
