package com.lorlator.util;

import java.util.List;

/** Helpers for lists. */
public final class ListUtil {

	private ListUtil() {
	}

	/** The first item, or null where the list is empty. */
	public static <T> T first(List<T> items) {
		return items.isEmpty() ? null : items.get(0);
	}
}
