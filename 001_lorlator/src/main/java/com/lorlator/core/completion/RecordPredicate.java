package com.lorlator.core.completion;

import com.google.common.base.Predicate;

/** Accepts the course targets that have requirements. */
class RecordPredicate implements Predicate<CourseTarget> {

	@Override
	public boolean apply(CourseTarget course) {
		return !course.requirements.isEmpty();
	}
}
