/*
 * Checks the per-locale bundle cache of LocaleBundles and its lookup of a locale by three-letter
 * country code.
 */
package com.lorlator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Collections;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class LocaleBundlesTest {

  /**
   * Clearing after each test keeps a cached bundle from reaching the next test.
   */
  @After
  public void clear() {
    LocaleBundles.clearCache();
  }

  @Test
  public void cachesOneBundlePerLocaleWithTheContextsMessages() {
    final MessageBundle bundle = LocaleBundles.getBundle(Locale.FRANCE,
        locale -> Collections.singletonMap("greeting", "bonjour " + locale.getCountry()));
    assertEquals("bonjour FR", bundle.getString("greeting"));
    // The cached bundle is returned, so the second supplier's empty map is not used.
    assertSame(bundle, LocaleBundles.getBundle(Locale.FRANCE, locale -> Collections.emptyMap()));
    assertEquals(Locale.FRANCE, LocaleBundles.getLocaleOf(bundle));
  }

  @Test
  public void findsTheLocaleOfAnIso3Country() {
    assertEquals("DE", LocaleBundles.getLocaleForIsoCountry("deu").getCountry());
    // An unknown code falls back to the default locale.
    assertEquals(Locale.getDefault(), LocaleBundles.getLocaleForIsoCountry("xxx"));
  }
}
