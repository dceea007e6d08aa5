/*
 * Compares records by title ignoring case, so "apple" precedes "Banana".
 */
package com.lorlator.dao.competency;

import com.lorlator.model.training.SearchItem;
import java.util.Comparator;

/** Orders records by title, ignoring case. */
class DefaultComparator implements Comparator<SearchItem> {

	@Override
	public int compare(SearchItem a, SearchItem b) {
		// Null titles count as empty, so they sort first.
		return String.CASE_INSENSITIVE_ORDER.compare(a.title == null ? "" : a.title, b.title == null ? "" : b.title);
	}
}
