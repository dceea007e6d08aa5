package com.lorlator.appl.transcript;

import com.google.common.base.Predicate;

/** Course infos that are complete: the transcript holds a record of the course. */
final class CompletedModulePredicate implements Predicate<CourseDescriptor> {

	private final TranscriptRecords records;

	CompletedModulePredicate(TranscriptRecords records) {
		this.records = records;
	}

	@Override
	public boolean apply(CourseDescriptor descriptor) {
		return descriptor.getRecord() != null;
	}
}
