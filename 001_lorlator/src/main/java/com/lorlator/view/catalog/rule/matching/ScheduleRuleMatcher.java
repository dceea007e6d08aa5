package com.lorlator.view.catalog.rule.matching;

import java.util.ArrayList;
import java.util.List;

/** Picks the schedule rules out of a resource's schedule entries. */
public final class ScheduleRuleMatcher {

  /** @return the entries that are schedule rules, in their order. */
  public List<ScheduleRule> match(final List<?> templates) {
    final List<ScheduleRule> rules = new ArrayList<ScheduleRule>();
    for (final Object template : templates) {
      if (template instanceof ScheduleRule) {
        rules.add((ScheduleRule) template);
      }
    }
    return rules;
  }
}
