package com.lorlator.clock;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counters of the data access code: loads, rows and checks per area, for diagnostics.
 */
public final class DaoStats {

  public static final Counters articles = new Counters();
  public static final Counters sections = new Counters();
  public static final Counters instance = new Counters();

  private DaoStats() {
  }

  /** Counts one query that collected the given number of rows. */
  public static void record(long id, String label, String tag, int rows) {
    instance.listLoads.incrementAndGet();
    instance.rowsLoaded.addAndGet(rows);
  }

  public static final class Counters {
    public static final AtomicLong competencyLookups = new AtomicLong();

    public final AtomicLong singleLoads = new AtomicLong();
    public final AtomicLong listLoads = new AtomicLong();
    public final AtomicLong rowsLoaded = new AtomicLong();
    public final AtomicLong existenceChecks = new AtomicLong();
    public final AtomicLong loadCount = new AtomicLong();
  }
}
