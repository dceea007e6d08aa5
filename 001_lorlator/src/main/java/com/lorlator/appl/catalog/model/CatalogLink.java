package com.lorlator.appl.catalog.model;

/**
 * A link of the catalog: a course that counts for its parent course, within a course group.
 */
public class CatalogLink {

	private final String courseGroupId;
	private final String courseId;
	private final String parentId;

	public CatalogLink(String courseGroupId, String courseId, String parentId) {
		this.courseGroupId = courseGroupId;
		this.courseId = courseId;
		this.parentId = parentId;
	}

	public String getCourseGroupId() {
		return courseGroupId;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getParentId() {
		return parentId;
	}
}
