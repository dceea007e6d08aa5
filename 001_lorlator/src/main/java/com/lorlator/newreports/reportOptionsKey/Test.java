/*
 * Holds the one TEST report option key, KEY; the private constructor allows no other.
 */
package com.lorlator.newreports.reportOptionsKey;

import com.lorlator.newreports.ReportOptionsKey;

/**
 * The report option {@code TEST}.
 */
public final class Test extends ReportOptionsKey {

  public static final Test KEY = new Test();

  private Test() {
    super("TEST");
  }
}
