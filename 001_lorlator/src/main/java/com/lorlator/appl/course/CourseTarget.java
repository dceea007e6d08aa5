package com.lorlator.appl.course;

/** The course and class that an action on a course leads the learner to. */
public class CourseTarget {

	public final String courseId;

	public final String classId;

	public CourseTarget(String courseId, String classId) {
		this.courseId = courseId;
		this.classId = classId;
	}
}
