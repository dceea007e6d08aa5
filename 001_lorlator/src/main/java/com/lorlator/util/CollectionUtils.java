package com.lorlator.util;

import com.google.common.base.Predicate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Helpers on collections. */
public final class CollectionUtils {

	private CollectionUtils() {
	}

	/** The items that the predicate accepts, in order. */
	public static <T> List<T> filter(Collection<T> items, Predicate<? super T> predicate) {
		List<T> result = new ArrayList<T>();
		for (T item : items) {
			if (predicate.apply(item)) {
				result.add(item);
			}
		}
		return result;
	}
}
