package com.lorlator.A.values;

import com.google.common.collect.FluentIterable;

import java.lang.management.ManagementFactory;
import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

/**
 * Diagnostics: snapshots of the running threads, and query results as CSV text.
 */
public final class ThreadDump {

  /** The stacks of all live threads. */
  public List<ThreadSnapshot> threads() {
    return FluentIterable.from(Thread.getAllStackTraces().entrySet()).transform(new StackTraceFunction(this))
        .toList();
  }

  /** All live threads as the management interface reports them, with their locks. */
  public List<ThreadSnapshot> threadInfos() {
    return FluentIterable.from(Arrays.asList(ManagementFactory.getThreadMXBean().dumpAllThreads(true, true)))
        .transform(new ThreadInfoFunction(this)).toList();
  }

  /** The result of a query as CSV text: a header line of column names, then one line per row. */
  public String queryCsv(Connection connection, String sql) {
    return QueryRunner.query("ThreadDump.queryCsv", connection, sql, new ResultSetToCsv(this)).toString();
  }
}
