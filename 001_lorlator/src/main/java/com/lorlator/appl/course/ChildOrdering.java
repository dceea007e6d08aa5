package com.lorlator.appl.course;

import com.google.common.collect.Ordering;

/** Orders the sub-items of a course list item alphabetically, by their entries' titles. */
class ChildOrdering extends Ordering<CourseItem2> {

	@Override
	public int compare(CourseItem2 a, CourseItem2 b) {
		return CourseItem2.entryOf(a).compareTo(CourseItem2.entryOf(b));
	}
}
