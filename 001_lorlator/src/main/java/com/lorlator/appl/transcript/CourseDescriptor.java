package com.lorlator.appl.transcript;

/**
 * A course as the learner's transcript shows it: its id and the settings of its record.
 */
public class CourseDescriptor {

	private final String courseId;

	private final TranscriptRecord2 record;

	public CourseDescriptor(String courseId, TranscriptRecord2 record) {
		this.courseId = courseId;
		this.record = record;
	}

	public String getCourseId() {
		return courseId;
	}

	/** The settings of the course's record; null where the transcript has none. */
	public TranscriptRecord2 getRecord() {
		return record;
	}

	/** The path that the description's links are relative to; null for the site's. */
	public String basePath;
}
