package com.lorlator.appl.course;

/** A prerequisite of a learning module. */
public class Prerequisite {

	/** The course to be completed first; null where none is named. */
	private final String courseId;

	public Prerequisite() {
		this(null);
	}

	public Prerequisite(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseId() {
		return courseId;
	}

	/** The same as {@link #getCourseId()}: the learning object to be completed first. */
	public String getLearningId() {
		return courseId;
	}

	/** Whether an enrollment that ended with the result had its prerequisites: all but one missing required items did. */
	public static boolean isPrerequisiteFulfilled(EnrollResult result) {
		return result != EnrollResult.ENROLLED_MISSING_REQUIRED_ITEMS;
	}
}
