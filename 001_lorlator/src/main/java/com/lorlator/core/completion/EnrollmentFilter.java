/*
 * Guava predicate that keeps a CourseTarget only when its id is in the eligible set. The set is
 * held by reference, so later changes to it change the result.
 */
package com.lorlator.core.completion;

import com.google.common.base.Predicate;
import java.util.Set;

/** Accepts the course targets that the groups were granted. */
class EnrollmentFilter implements Predicate<CourseTarget> {

	private final CompletionService service;
	private final Set<String> eligible;

	EnrollmentFilter(CompletionService service, Set<String> eligible) {
		this.service = service;
		this.eligible = eligible;
	}

	@Override
	public boolean apply(CourseTarget course) {
		return eligible.contains(course.id);
	}
}
