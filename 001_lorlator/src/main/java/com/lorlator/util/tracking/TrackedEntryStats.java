package com.lorlator.util.tracking;

import com.lorlator.util.timing.TransactionLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The statistics of one tracking key in the store shared by all caches, kept while tracking is on.
 */
final class TrackedEntryStats {

  private static final Map<TrackingKey, TransactionLog> STORE = new ConcurrentHashMap<>();

  private final TrackingKey key;

  TrackedEntryStats(TrackingKey key) {
    this.key = key;
  }

  static Map<TrackingKey, TransactionLog> snapshot() {
    return new HashMap<>(STORE);
  }

  void add(TransactionLog log) {
    STORE.merge(key, log, TransactionLog::plus);
  }

  void clear() {
    STORE.remove(key);
  }
}
