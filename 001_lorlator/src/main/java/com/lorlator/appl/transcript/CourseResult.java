package com.lorlator.appl.transcript;

import java.util.Map;

/**
 * The result of a learner's course record: the points it gives and the learner's enrollments in its modules and
 * sessions, by enrollment id.
 */
public class CourseResult {

	private final float points;

	private final Map<String, com.lorlator.appl.enrollment.Enrollment> enrollments;

	public CourseResult(float points, Map<String, com.lorlator.appl.enrollment.Enrollment> enrollments) {
		this.points = points;
		this.enrollments = enrollments;
	}

	public float getPoints() {
		return points;
	}

	public Map<String, com.lorlator.appl.enrollment.Enrollment> getEnrollments() {
		return enrollments;
	}
}
