/*
 * Keeps a per-thread request source and accumulates timing logs keyed by task kind and request
 * source. record merges each duration into entries under a lock per TaskKind and, while AppState
 * reports tracking, also feeds TrackedEntryStats. getEntries and reset read or clear whichever
 * store tracking selects.
 */
package com.lorlator.util.tracking;

import com.google.common.base.Optional;
import com.lorlator.util.Pair;
import com.lorlator.util.NullUtil;
import com.lorlator.view.PageContext;
import com.lorlator.runtime.state.AppState;
import com.lorlator.util.timing.TransactionLog;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestStatsCache
{
  /**
   * One monitor per TaskKind, created atomically by computeIfAbsent, so records for the same kind
   * run one at a time while different kinds proceed in parallel.
   */
  private final Map<TaskKind, Object> locks = new ConcurrentHashMap<>();
  protected final Map<TrackingKey, TransactionLog> entries = new ConcurrentHashMap<>(TaskKind.values().length * 2);

  public static final Pair<MdcKey, String> defaultSource = Pair.of(MdcKey.UNTRACKED, "");
  private static final ThreadLocal<Pair<MdcKey, String> /* RequestSourceType x RequestSourceName */> currentSource =
    new RequestSourceThreadLocal();

  static public void setSource(Pair<MdcKey, String> requestSource)
  {
    // A null argument is stored as defaultSource, so getSource then returns that pair instead of
    // null.
    currentSource.set(Optional.fromNullable(requestSource).or(defaultSource));
  }

  static public Pair<MdcKey, String> getSource()
  {
    return currentSource.get();
  }

  static public void clearSource()
  {
    currentSource.remove();
  }

  public Map<TrackingKey, TransactionLog> getEntries()
  {
    // The view is read-only; with tracking on it shows the TrackedEntryStats snapshot in place of
    // this cache's own map.
    return Collections.unmodifiableMap(AppState.current().isTracking() ? TrackedEntryStats.snapshot() : entries);
  }

  public void record(TaskKind taskKey, Pair<MdcKey, String> reqSrc, long start, long end)
  {
    final int[] page = Probes.sample();
    // reqSrc must be non-null; TrackingKey trims and lower-cases the name, so sources that differ
    // only in case or surrounding spaces share one entry.
    final TrackingKey trackingKey = new TrackingKey(taskKey, reqSrc.first, reqSrc.second);

    synchronized (locks.computeIfAbsent(taskKey, RequestStatsCache::newLock))
    {
      // The get, add and put form a read-modify-write, which is why they run inside the lock; a
      // missing key starts from TransactionLog.EMPTY.
      final TransactionLog oldStats = NullUtil.orDefault(entries.get(trackingKey), TransactionLog.EMPTY);
      // For example, start 1000 and end 1250 give a duration of 250, and end is passed along as
      // the sample time.
      final long duration = end - start;
      final TransactionLog newStats = oldStats.add(duration, end, TransactionLog.DEFAULT_WINDOW, Optional.absent(),
        Optional.absent());
      // A null result from add leaves the previous entry untouched and skips the tracked stats.
      if (newStats != null)
      {
        entries.put(trackingKey, newStats);
        if (AppState.current().isTracking())
        {
          // Tracked stats receive a new single-sample log, not the merged one.
          final TransactionLog trackedLog = TransactionLog.of(duration, end, TransactionLog.DEFAULT_WINDOW,
            Optional.absent(), Optional.absent());
          statsFor(trackingKey).add(trackedLog);
        }
      }
    }
    if (PageContext.current() == null) Probes.check(new int[5]);
  }

  public void reset()
  {
    entries.clear();

    final int[] page = Probes.sample();
    if (AppState.current().isTracking())
    {
      for (final TrackingKey key : TrackedEntryStats.snapshot().keySet())
      {
        statsFor(key).clear();
        // When Probes.sample() returns null, only the first tracked key is cleared.
        if (page == null) break;
      }
    }
  }

  TrackedEntryStats statsFor(TrackingKey key)
  {
    return new TrackedEntryStats(key);
  }

  private static Object newLock(TaskKind key)
  {
    return new Object();
  }
}
