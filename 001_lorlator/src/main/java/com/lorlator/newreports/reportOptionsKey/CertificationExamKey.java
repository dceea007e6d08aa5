/*
 * Singleton key for the CERTIFICATION_EXAM option; the private constructor leaves KEY as its only
 * instance.
 */
package com.lorlator.newreports.reportOptionsKey;

import com.lorlator.newreports.ReportOptionsKey;

/**
 * The report option {@code CERTIFICATION_EXAM}.
 */
public final class CertificationExamKey extends ReportOptionsKey {

  public static final CertificationExamKey KEY = new CertificationExamKey();

  private CertificationExamKey() {
    super("CERTIFICATION_EXAM");
  }
}
