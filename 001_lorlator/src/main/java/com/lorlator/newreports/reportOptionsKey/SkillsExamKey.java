/*
 * Singleton key for the SKILLS_EXAM option; the private constructor leaves KEY as its only
 * instance.
 */
package com.lorlator.newreports.reportOptionsKey;

import com.lorlator.newreports.ReportOptionsKey;

/**
 * The report option {@code SKILLS_EXAM}.
 */
public final class SkillsExamKey extends ReportOptionsKey {

  public static final SkillsExamKey KEY = new SkillsExamKey();

  private SkillsExamKey() {
    super("SKILLS_EXAM");
  }
}
