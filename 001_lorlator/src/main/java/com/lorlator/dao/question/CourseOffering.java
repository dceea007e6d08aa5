package com.lorlator.dao.question;

/**
 * The class (course) that manages a learning object, by its id.
 */
public class CourseOffering {

	private final String classId;

	public CourseOffering(String classId) {
		this.classId = classId;
	}
}
