package com.lorlator.util.tracking;

import com.lorlator.util.Pair;

/**
 * The current thread's request source; {@link RequestStatsCache#defaultSource} until one is set.
 */
final class RequestSourceThreadLocal extends ThreadLocal<Pair<MdcKey, String>> {
  @Override
  protected Pair<MdcKey, String> initialValue() {
    return RequestStatsCache.defaultSource;
  }
}
