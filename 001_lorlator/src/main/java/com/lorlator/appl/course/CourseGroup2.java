package com.lorlator.appl.course;

import java.util.List;

import com.lorlator.appl.catalog.model.CatalogEntry;

/**
 * A group of courses of the catalog: its id and its entries.
 */
public class CourseGroup2 {

	private final String id;

	private final List<CatalogEntry> entries;

	public CourseGroup2(String id, List<CatalogEntry> entries) {
		this.id = id;
		this.entries = entries;
	}

	public String getId() {
		return id;
	}

	public List<CatalogEntry> getEntries() {
		return entries;
	}

	/** The transcript record of the course in the group; the group holds catalog entries only, so none. */
	public com.lorlator.appl.transcript.TranscriptRecord2 findRecord(String courseId) {
		return null;
	}
}
