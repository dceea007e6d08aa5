package com.lorlator.appl.course;

import java.sql.Timestamp;
import java.text.Collator;
import java.util.ResourceBundle;

/** The orders in which a learner's courses can be listed. */
public enum CourseSortOrder {
	/** By title, in the alphabet of the bundle's locale. */
	TITLE,
	/** By start date, earliest first; courses without one come last. */
	START_DATE;

	public int compare(ResourceBundle bundle, CourseEntry a, CourseEntry b) {
		if (this == TITLE) {
			Collator collator = Collator.getInstance(bundle.getLocale());
			return collator.compare(a.getTitle() == null ? "" : a.getTitle(), b.getTitle() == null ? "" : b.getTitle());
		}
		Timestamp x = a.getStartDate();
		Timestamp y = b.getStartDate();
		if (x == null || y == null) {
			return x == y ? 0 : (x == null ? 1 : -1);
		}
		return x.compareTo(y);
	}
}
