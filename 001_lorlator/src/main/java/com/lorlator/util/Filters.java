package com.lorlator.util;

import com.google.common.base.Predicate;
import com.lorlator.appl.course.CourseEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Filters lists: the items a predicate keeps, and the course entries a status filter keeps. */
public final class Filters {

	private Filters() {
	}

	/** The items that the predicate keeps, in their order. */
	public static <T> List<T> filter(List<T> items, Predicate<? super T> predicate) {
		List<T> kept = new ArrayList<T>();
		for (T item : items) {
			if (predicate.apply(item)) {
				kept.add(item);
			}
		}
		return kept;
	}

	/**
	 * The entries whose status is one of the filter's (status names, comma separated), in their order; all entries
	 * where the filter is blank.
	 */
	public static List<CourseEntry> retain(String statusFilter, List<CourseEntry> entries) {
		if (statusFilter == null || statusFilter.trim().isEmpty()) {
			return entries;
		}
		List<String> names = Arrays.asList(statusFilter.trim().split("\\s*,\\s*"));
		return filter(entries, entry -> entry.getStatus() != null && names.contains(entry.getStatus().name()));
	}
}
