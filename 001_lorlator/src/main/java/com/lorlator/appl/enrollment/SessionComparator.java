/*
 * Reads the lower bound of each lookup's date range, which may be absent, and compares display
 * codes only when both starts are missing or equal.
 */
package com.lorlator.appl.enrollment;

import com.lorlator.appl.CatalogLookup;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Comparator;

/**
 * Orders course sessions by start date (sessions without one last), then by display code.
 */
final class SessionComparator<T extends CatalogLookup> implements Comparator<T>, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public int compare(T a, T b) {
		Timestamp startA = a.getDateRange().lower.orNull();
		Timestamp startB = b.getDateRange().lower.orNull();
		if (startA == null || startB == null) {
			// Only one start is null here and it sorts last: a null startA against a set startB
			// returns 1, while two nulls fall through to the code comparison.
			if (startA != startB) {
				return startA == null ? 1 : -1;
			}
		} else if (!startA.equals(startB)) {
			return startA.compareTo(startB);
		}
		// String.valueOf turns a null display code into the text "null", so it is compared rather
		// than throwing.
		return String.valueOf(a.getDisplayCode()).compareTo(String.valueOf(b.getDisplayCode()));
	}
}
