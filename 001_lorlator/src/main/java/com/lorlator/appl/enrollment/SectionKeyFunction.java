package com.lorlator.appl.enrollment;

import com.google.common.base.Function;

/** The learner of a section of an {@link EnrollmentUpdater}'s program: the section's site code. */
class SectionKeyFunction implements Function<CourseSection, String> {

	private final EnrollmentUpdater owner;

	SectionKeyFunction(EnrollmentUpdater owner) {
		this.owner = owner;
	}

	@Override
	public String apply(CourseSection section) {
		return section.siteCode;
	}
}
