/*
 * Singleton key for the QUESTION_STATUS option; the private constructor leaves KEY as its only
 * instance.
 */
package com.lorlator.newreports.reportOptionsKey;

import com.lorlator.newreports.ReportOptionsKey;

/**
 * The report option {@code QUESTION_STATUS}.
 */
public final class QuestionStatus extends ReportOptionsKey {

  public static final QuestionStatus KEY = new QuestionStatus();

  private QuestionStatus() {
    super("QUESTION_STATUS");
  }
}
