package com.lorlator.service.model;

/** A job profile that a competency record belongs to. */
public class CourseItem {

	public final String id;

	private final String name;

	public CourseItem(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
