/*
 * Singleton key for the QUESTION_POOLS option; the private constructor leaves KEY as its only
 * instance.
 */
package com.lorlator.newreports.reportOptionsKey;

import com.lorlator.newreports.ReportOptionsKey;

/**
 * The report option {@code QUESTION_POOLS}.
 */
public final class QuestionPools extends ReportOptionsKey {

  public static final QuestionPools KEY = new QuestionPools();

  private QuestionPools() {
    super("QUESTION_POOLS");
  }
}
