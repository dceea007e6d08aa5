/*
 * Singleton key for the SUPERVISOR_ASSESSMENT option; the private constructor leaves KEY as its
 * only instance.
 */
package com.lorlator.newreports.reportOptionsKey;

import com.lorlator.newreports.ReportOptionsKey;

/**
 * The report option {@code SUPERVISOR_ASSESSMENT}.
 */
public final class SupervisorAssessmentKey extends ReportOptionsKey {

  public static final SupervisorAssessmentKey KEY = new SupervisorAssessmentKey();

  private SupervisorAssessmentKey() {
    super("SUPERVISOR_ASSESSMENT");
  }
}
