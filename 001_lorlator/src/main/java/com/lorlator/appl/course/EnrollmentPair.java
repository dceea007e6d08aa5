package com.lorlator.appl.course;

/** A course of a user's course list that a lookup found. */
public class EnrollmentPair {

	private final CourseEntry entry;

	public EnrollmentPair(CourseEntry entry) {
		this.entry = entry;
	}

	public CourseEntry getEntry() {
		return entry;
	}

	/** The same as {@link #getEntry()}: the course of the pair. */
	public CourseEntry getCourse() {
		return entry;
	}

	/** The course entry the learner chose: the pair's entry. */
	public CourseEntry getSelectedCourse() {
		return entry;
	}
}
