/*
 * Holds two values in final public fields, with equality and hashing by both values, plus helpers
 * that turn a collection of pairs into a list of its first or second values.
 */
package com.lorlator.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Two values held together.
 */
public class Pair<A, B> {

  public final A first;
  public final B second;

  public Pair(A first, B second) {
    this.first = first;
    this.second = second;
  }

  public static <A, B> Pair<A, B> of(A first, B second) {
    return new Pair<>(first, second);
  }

  public A getFirst() {
    return first;
  }

  public B getSecond() {
    return second;
  }

  /**
   * Builds a new list in the pairs' iteration order, sized up front; duplicate and null values are
   * kept.
   */
  public static <A, B> Collection<A> GetFirsts(Collection<? extends Pair<A, B>> pairs) {
    final List<A> firsts = new ArrayList<>(pairs.size());
    for (Pair<A, B> p : pairs) {
      firsts.add(p.first);
    }
    return firsts;
  }

  public static <A, B> Collection<B> GetSeconds(Collection<? extends Pair<A, B>> pairs) {
    final List<B> seconds = new ArrayList<>(pairs.size());
    for (Pair<A, B> p : pairs) {
      seconds.add(p.second);
    }
    return seconds;
  }

  @Override
  public boolean equals(Object o) {
    // The instanceof test also rejects null, and it accepts Pair subclasses, which are compared by
    // the two fields only.
    if (!(o instanceof Pair)) {
      return false;
    }
    final Pair<?, ?> other = (Pair<?, ?>) o;
    // Objects.equals counts two nulls as equal, so (null, 1) equals (null, 1).
    return Objects.equals(first, other.first) && Objects.equals(second, other.second);
  }

  @Override
  public int hashCode() {
    return Objects.hash(first, second);
  }

  @Override
  public String toString() {
    return "(" + first + ", " + second + ")";
  }
}
