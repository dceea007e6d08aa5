package com.lorlator.appl.transcript;

import com.google.common.base.Function;

/** The course id of a course info. */
final class CourseIdFunction implements Function<CourseDescriptor, String> {

	private final TranscriptRecords records;

	CourseIdFunction(TranscriptRecords records) {
		this.records = records;
	}

	@Override
	public String apply(CourseDescriptor descriptor) {
		return descriptor.getCourseId();
	}
}
