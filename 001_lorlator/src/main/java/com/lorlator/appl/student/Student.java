package com.lorlator.appl.student;

/** A learner whose enrollments and items are listed. */
public class Student {

	private final String id;

	public Student(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
