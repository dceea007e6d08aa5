package com.lorlator.view.catalog.rule.matching;

import com.lorlator.util.Range;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A time of a resource's schedule with the units of the resource that each session uses in it. */
public final class ScheduleRule {

  private final Range<Timestamp> range;

  private final Map<String, Integer> usageBySession;

  public ScheduleRule(final Range<Timestamp> range, final Map<String, Integer> usageBySession) {
    this.range = range;
    this.usageBySession = Collections.unmodifiableMap(new LinkedHashMap<String, Integer>(usageBySession));
  }

  public Range<Timestamp> getRange() {
    return range;
  }

  /** @return the units used in this time by the sessions other than the one with the id. */
  public int getUsage(final String sessionId) {
    int usage = 0;
    for (final Map.Entry<String, Integer> e : usageBySession.entrySet()) {
      if (!e.getKey().equals(sessionId)) {
        usage += e.getValue();
      }
    }
    return usage;
  }
}
