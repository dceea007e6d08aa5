package com.lorlator.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

/** Filters collections. */
public final class FilterUtil {

	private FilterUtil() {
	}

	/** The items that the predicate accepts, in their order. */
	public static <T> List<T> filter(Collection<? extends T> items, Predicate<? super T> predicate) {
		final List<T> result = new ArrayList<>();
		for (final T item : items) {
			if (predicate.test(item)) {
				result.add(item);
			}
		}
		return result;
	}
}
