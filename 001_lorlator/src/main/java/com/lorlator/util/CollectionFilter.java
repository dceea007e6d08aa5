/*
 * Copies the elements that a Guava predicate accepts, in iteration order, into a new list. The
 * input collection is left unchanged.
 */
package com.lorlator.util;

import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Filters collections. */
public final class CollectionFilter {

    private CollectionFilter() {
    }

    /** The elements that the filter accepts, in their order. */
    public static <T> List<T> filter(final Collection<T> elements, final Predicate<? super T> filter) {
        // Each call returns a fresh list, so changing it never touches the input. An empty input
        // gives an empty list.
        final List<T> accepted = new ArrayList<T>();
        for (final T element : elements) {
            if (filter.apply(element)) {
                accepted.add(element);
            }
        }
        return accepted;
    }
}
