package com.lorlator.util;

import com.google.common.base.Optional;

import java.util.Objects;

/**
 * A half-open range [lower, upper); an absent bound is open. Ranges sort by lower bound (open first),
 * then by upper bound (open last).
 */
public class Range<T extends Comparable<? super T>> implements Comparable<Range<T>> {

  public final Optional<T> lower;
  public final Optional<T> upper;
  /** The lower bound, under the name that most callers read it by. */
  public final Optional<T> start;
  /** The upper bound, under the name that most callers read it by. */
  public final Optional<T> end;
  /** The lower bound, as the catalog viewer reads it. */
  public final Optional<T> from;
  /** The upper bound, as the catalog viewer reads it. */
  public final Optional<T> to;
  /** The upper bound, as the task lists read it. */
  public final Optional<T> endDate;

  public Range(T lower, T upper) {
    this.lower = Optional.fromNullable(lower);
    this.upper = Optional.fromNullable(upper);
    this.start = this.lower;
    this.end = this.upper;
    this.from = this.lower;
    this.to = this.upper;
    this.endDate = this.upper;
  }

  /** Whether the value lies outside the range. */
  public boolean isOutside(T value) {
    return !contains(value);
  }

  /** The whole numbers from lower up to, not including, upper, in order. */
  public static Iterable<Integer> of(int lower, int upper) {
    return () -> java.util.stream.IntStream.range(lower, upper).iterator();
  }

  /** The range between the bounds; an absent bound is open. */
  public static <T extends Comparable<? super T>> Range<T> of(Optional<T> lower, Optional<T> upper) {
    return new Range<T>(lower.orNull(), upper.orNull());
  }

  /** Whether no value lies in the range: both bounds are set and the upper is not after the lower. */
  public boolean isEmpty() {
    return lower.isPresent() && upper.isPresent() && upper.get().compareTo(lower.get()) <= 0;
  }

  /** The same as {@link #overlaps(Range, boolean)}, not counting ranges that only touch. */
  public boolean overlaps(Range<T> other) {
    return overlaps(other, false);
  }

  /** The range open at both ends. */
  public static <T extends Comparable<? super T>> Range<T> defaultRange() {
    return new Range<T>(null, null);
  }

  /** Whether the value lies in the range; a null value stands for the open lower end. */
  public boolean contains(T value) {
    if (value == null) {
      return !lower.isPresent();
    }
    return (!lower.isPresent() || lower.get().compareTo(value) <= 0)
        && (!upper.isPresent() || value.compareTo(upper.get()) < 0);
  }

  /**
   * Whether the two ranges share a value; when inclusive, ranges that only touch (one ends where the other starts)
   * count as overlapping too.
   */
  public boolean overlaps(Range<T> other, boolean inclusive) {
    return before(lower.orNull(), other.upper.orNull(), inclusive) && before(other.lower.orNull(), upper.orNull(), inclusive);
  }

  private static <T extends Comparable<? super T>> boolean before(T start, T end, boolean inclusive) {
    if (start == null || end == null) {
      return true;
    }
    final int c = start.compareTo(end);
    return inclusive ? c <= 0 : c < 0;
  }

  @Override
  public int compareTo(Range<T> other) {
    final int c = compare(lower.orNull(), other.lower.orNull(), -1);
    return c != 0 ? c : compare(upper.orNull(), other.upper.orNull(), 1);
  }

  private static <T extends Comparable<? super T>> int compare(T a, T b, int nullOrder) {
    if (a == null || b == null) {
      return a == b ? 0 : (a == null ? nullOrder : -nullOrder);
    }
    return a.compareTo(b);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Range)) {
      return false;
    }
    final Range<?> other = (Range<?>) o;
    return lower.equals(other.lower) && upper.equals(other.upper);
  }

  @Override
  public int hashCode() {
    return Objects.hash(lower, upper);
  }

  @Override
  public String toString() {
    return "[" + lower.orNull() + ", " + upper.orNull() + ")";
  }
}
