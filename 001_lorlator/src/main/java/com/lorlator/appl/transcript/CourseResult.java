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

	/** The enrollments by module id and session id. */
	public com.google.common.collect.Table<String, String, com.lorlator.appl.enrollment.Enrollment> getResults() {
		com.google.common.collect.Table<String, String, com.lorlator.appl.enrollment.Enrollment> out =
				com.google.common.collect.HashBasedTable.create();
		for (com.lorlator.appl.enrollment.Enrollment enrollment : enrollments.values()) {
			out.put(enrollment.getModuleId(), enrollment.getSessionId(), enrollment);
		}
		return out;
	}
}
