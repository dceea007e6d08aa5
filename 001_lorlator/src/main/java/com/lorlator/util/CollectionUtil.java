package com.lorlator.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/** Helpers for collections. */
public final class CollectionUtil
{
  private CollectionUtil()
  {
  }

  /** @return a new list of the elements, sorted by the comparator. */
  /** The values' texts, separated by commas. */
  public static String join(Collection<?> values)
  {
    StringBuilder sb = new StringBuilder();
    for (Object value : values) {
      sb.append(sb.length() == 0 ? "" : ",").append(value);
    }
    return sb.toString();
  }

  public static <T> List<T> sort(Collection<? extends T> elements, Comparator<? super T> comparator)
  {
    List<T> list = new ArrayList<T>(elements);
    list.sort(comparator);
    return list;
  }

  /** @return a new list of the elements that the predicate keeps. */
  public static <T> List<T> filter(Collection<? extends T> elements, com.google.common.base.Predicate<? super T> predicate)
  {
    List<T> list = new ArrayList<T>();
    for (T element : elements) {
      if (predicate.apply(element)) {
        list.add(element);
      }
    }
    return list;
  }

  /** @return a new list of the elements, in their natural order. */
  public static <T extends Comparable<? super T>> List<T> sorted(Iterable<T> elements)
  {
    List<T> list = new ArrayList<T>();
    for (T element : elements) {
      list.add(element);
    }
    java.util.Collections.sort(list);
    return list;
  }
}
