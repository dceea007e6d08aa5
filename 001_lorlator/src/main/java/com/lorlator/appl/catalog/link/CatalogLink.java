package com.lorlator.appl.catalog.link;

import java.util.List;

/** A catalog item together with the courses linked to it. */
public class CatalogLink {

	private final String id;

	private final List<String> courseIds;

	public CatalogLink(String id, List<String> courseIds) {
		this.id = id;
		this.courseIds = courseIds;
	}

	public String getId() {
		return id;
	}

	public List<String> getCourseIds() {
		return courseIds;
	}
}
