package com.lorlator.appl.course;

/** The name and description of a course as a course list shows them. */
public class CourseDetails {

	private final String name;

	/** The description, or null where the course has none. */
	private final String description;

	public CourseDetails(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
