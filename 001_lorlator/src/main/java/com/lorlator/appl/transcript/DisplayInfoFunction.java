/*
 * Maps a course id to a CourseDescriptor made from that id and the settings the shared
 * TranscriptRecords gives for it, for use as a Guava Function.
 */
package com.lorlator.appl.transcript;

import com.google.common.base.Function;

/** The transcript's course info of a course id. */
final class DisplayInfoFunction implements Function<String, CourseDescriptor> {

	private final TranscriptRecords records;

	DisplayInfoFunction(TranscriptRecords records) {
		this.records = records;
	}

	@Override
	public CourseDescriptor apply(String courseId) {
		// Builds a new descriptor on each call.
		return new CourseDescriptor(courseId, records.getSettingsFor(courseId));
	}
}
