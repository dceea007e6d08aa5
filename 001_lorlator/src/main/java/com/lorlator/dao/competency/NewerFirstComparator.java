package com.lorlator.dao.competency;

import com.lorlator.model.training.SearchItem;
import java.util.Comparator;

/** Orders records by completion date, newest first, records without one last. */
class NewerFirstComparator implements Comparator<SearchItem> {

	@Override
	public int compare(SearchItem a, SearchItem b) {
		if (a.completionDate == null || b.completionDate == null) {
			return a.completionDate == null ? (b.completionDate == null ? 0 : 1) : -1;
		}
		return b.completionDate.compareTo(a.completionDate);
	}
}
