package com.lorlator.util;

import com.google.common.collect.Ordering;

import java.util.Comparator;

/**
 * Static helpers over comparators.
 */
public final class Comparators {

  private Comparators() {
  }

  /** The matcher as a filter that keeps what it accepts. */
  public static <T> com.google.common.base.Predicate<T> toFilter(final com.google.common.base.Predicate<T> matcher) {
    return matcher;
  }

  /** The matcher as a predicate that keeps what it accepts. */
  public static <T> com.google.common.base.Predicate<T> toPredicate(final com.google.common.base.Predicate<T> matcher) {
    return matcher;
  }

  /** The comparator as an ordering. */
  public static <T> Comparator<T> of(Comparator<T> comparator) {
    return Ordering.from(comparator);
  }
}
