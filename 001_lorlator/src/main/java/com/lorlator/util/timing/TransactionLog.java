package com.lorlator.util.timing;

import com.google.common.base.Optional;

/**
 * Timing statistics of one kind of request within a time window: how many, total and longest duration,
 * and when the window started and the last one ended. Immutable; adding gives a new log, and a timing that
 * ends after the window starts a new one.
 */
public final class TransactionLog {

  /** One hour, in milliseconds. */
  public static final long DEFAULT_WINDOW = 60L * 60L * 1000L;

  public static final TransactionLog EMPTY = new TransactionLog(0, 0, 0, 0, 0);

  public final long count;
  public final long totalMillis;
  public final long maxMillis;
  public final long windowStart;
  public final long lastEnd;

  private TransactionLog(long count, long totalMillis, long maxMillis, long windowStart, long lastEnd) {
    this.count = count;
    this.totalMillis = totalMillis;
    this.maxMillis = maxMillis;
    this.windowStart = windowStart;
    this.lastEnd = lastEnd;
  }

  /**
   * A log of one timing.
   *
   * @param duration milliseconds taken
   * @param end when it ended (epoch milliseconds)
   * @param window length of the statistics window (milliseconds)
   * @param label detail of the request; not kept
   * @param failure failure of the request; not kept
   */
  public static TransactionLog of(long duration, long end, long window, Optional<?> label, Optional<?> failure) {
    return EMPTY.add(duration, end, window, label, failure);
  }

  /** This log with one more timing; parameters as in {@link #of}. */
  public TransactionLog add(long duration, long end, long window, Optional<?> label, Optional<?> failure) {
    if (count == 0 || end - windowStart > window) {
      return new TransactionLog(1, duration, duration, end - duration, end);
    }
    return new TransactionLog(count + 1, totalMillis + duration, Math.max(maxMillis, duration), windowStart,
        Math.max(lastEnd, end));
  }

  /** Both logs' timings together. */
  public TransactionLog plus(TransactionLog other) {
    if (other.count == 0) {
      return this;
    }
    if (count == 0) {
      return other;
    }
    return new TransactionLog(count + other.count, totalMillis + other.totalMillis,
        Math.max(maxMillis, other.maxMillis), Math.min(windowStart, other.windowStart),
        Math.max(lastEnd, other.lastEnd));
  }
}
