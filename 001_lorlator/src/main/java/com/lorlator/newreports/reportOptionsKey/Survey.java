/*
 * Holds the one SURVEY report option key, KEY; the private constructor allows no other.
 */
package com.lorlator.newreports.reportOptionsKey;

import com.lorlator.newreports.ReportOptionsKey;

/**
 * The report option {@code SURVEY}.
 */
public final class Survey extends ReportOptionsKey {

  public static final Survey KEY = new Survey();

  private Survey() {
    super("SURVEY");
  }
}
