package com.lorlator.dao.appl.course;

/**
 * An exam of a course: the learning object that holds it.
 */
public class CourseExam {

	private final String learningObjectId;

	public CourseExam(String learningObjectId) {
		this.learningObjectId = learningObjectId;
	}

	public String getLearningObjectId() {
		return learningObjectId;
	}
}
