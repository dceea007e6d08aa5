/*
 * Singleton key for the EVALUATION_EXAM option; the private constructor leaves KEY as its only
 * instance.
 */
package com.lorlator.newreports.reportOptionsKey;

import com.lorlator.newreports.ReportOptionsKey;

/**
 * The report option {@code EVALUATION_EXAM}.
 */
public final class EvaluationExamId extends ReportOptionsKey {

  public static final EvaluationExamId KEY = new EvaluationExamId();

  private EvaluationExamId() {
    super("EVALUATION_EXAM");
  }
}
