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
}
