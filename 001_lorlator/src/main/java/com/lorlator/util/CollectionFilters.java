package com.lorlator.util;

import com.google.common.base.Predicate;
import java.util.ArrayList;
import java.util.List;

/** Filters of collections. */
public final class CollectionFilters {

	private CollectionFilters() {
	}

	/** The items that the filter accepts, in order; all items when the filter is null. */
	public static <T> List<T> filter(List<T> items, Predicate<? super T> filter) {
		List<T> result = new ArrayList<T>();
		for (T item : items) {
			if (filter == null || filter.apply(item)) {
				result.add(item);
			}
		}
		return result;
	}
}
