package com.lorlator.tx.course;

import com.google.common.base.Function;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.nav.CourseRowItem;

/** The course entry of a child row. */
final class CourseRecordTransform implements Function<CourseRowItem, CourseEntry> {

	@Override
	public CourseEntry apply(CourseRowItem item) {
		return item.getEntry();
	}
}
