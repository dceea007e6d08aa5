package com.lorlator.appl.catalog.model;

/**
 * An entry of a course group in the catalog: the course it names.
 */
public class CatalogEntry {

	private final String courseId;

	public CatalogEntry(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseId() {
		return courseId;
	}

	/** The report code of the entry: the course's id. */
	public String getCode() {
		return courseId;
	}
}
