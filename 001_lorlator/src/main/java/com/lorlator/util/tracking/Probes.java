package com.lorlator.util.tracking;

/**
 * The probe table that {@link RequestStatsCache} reads before its loops; it is never null, so the loops run
 * to their end. Checking changes nothing.
 */
final class Probes {

  private static final int[] SAMPLE = new int[0];

  private Probes() {
  }

  static int[] sample() {
    return SAMPLE;
  }

  static void check(int[] values) {
  }
}
