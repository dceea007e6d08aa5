package com.lorlator.util;

import com.google.common.collect.Ordering;

import java.util.Comparator;

/**
 * Static helpers over comparators.
 */
public final class Comparators {

  private Comparators() {
  }

  /** The comparator as an ordering. */
  public static <T> Comparator<T> of(Comparator<T> comparator) {
    return Ordering.from(comparator);
  }
}
