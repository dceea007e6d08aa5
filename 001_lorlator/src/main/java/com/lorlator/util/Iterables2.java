package com.lorlator.util;

import com.google.common.collect.AbstractIterator;
import com.google.common.collect.Iterables;

import java.util.Collections;
import java.util.Iterator;

/**
 * Iterable helpers beyond Guava's.
 */
public final class Iterables2 {

  private Iterables2() {
  }

  /** start, start + 1, ... without end. */
  public static Iterable<Integer> count(final int start) {
    return () -> new AbstractIterator<Integer>() {
      private int next = start;

      @Override
      protected Integer computeNext() {
        return next++;
      }
    };
  }

  /** Pairs the elements of both in order, as long as both have elements. */
  public static <A, B> Iterable<Pair<A, B>> zip(final Iterable<? extends A> first, final Iterable<? extends B> second) {
    return () -> new AbstractIterator<Pair<A, B>>() {
      private final Iterator<? extends A> a = first.iterator();
      private final Iterator<? extends B> b = second.iterator();

      @Override
      protected Pair<A, B> computeNext() {
        return a.hasNext() && b.hasNext() ? Pair.<A, B>of(a.next(), b.next()) : endOfData();
      }
    };
  }

  /** The first element, or null when there is none. */
  public static <T> T first(Iterable<? extends T> iterable) {
    return Iterables.getFirst(iterable, null);
  }

  /** The element, then the others. */
  public static <T> Iterable<T> prepend(T element, Iterable<? extends T> others) {
    return Iterables.concat(Collections.singletonList(element), others);
  }
}
