package com.lorlator.util;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

/**
 * Static helpers over lists.
 */
public final class ListUtils {

  private ListUtils() {
  }

  /** The elements that the predicate keeps, in their order. */
  public static <T> List<T> filter(List<T> list, Predicate<? super T> predicate) {
    return Lists.newArrayList(Iterables.filter(list, predicate));
  }

  /** The elements mapped by the function, in their order. */
  public static <F, T> List<T> apply(List<F> list, Function<? super F, ? extends T> function) {
    return Lists.newArrayList(Lists.transform(list, function));
  }

  /** The elements joined with commas. */
  public static String join(Collection<?> values) {
    return join(values, ",");
  }

  /** The elements joined with the separator. */
  public static String join(Collection<?> values, String separator) {
    return Joiner.on(separator).useForNull("").join(values);
  }
}
