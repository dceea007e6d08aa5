/*
 * Comparator by completionDate that puts records without a date before all dated ones.
 */
package com.lorlator.core.completion;

import java.util.Comparator;

/** Orders completion records by completion date, records without one first. */
class RecordComparator implements Comparator<CompletionRecord> {

	private final CompletionService service;

	RecordComparator(CompletionService service) {
		this.service = service;
	}

	@Override
	public int compare(CompletionRecord a, CompletionRecord b) {
		if (a.completionDate == null || b.completionDate == null) {
			// With a null date on either side: null vs dated gives -1, dated vs null gives 1, and
			// null vs null gives 0.
			return a.completionDate == null ? (b.completionDate == null ? 0 : -1) : 1;
		}
		return a.completionDate.compareTo(b.completionDate);
	}
}
