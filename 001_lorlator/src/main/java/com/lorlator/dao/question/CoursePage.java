package com.lorlator.dao.question;

/**
 * A page (language version) of a course offering: its id, title and owner.
 */
public class CoursePage {

	private final String id;
	private final String title;
	private final String ownerName;

	public CoursePage(String id, String title, String ownerName) {
		this.id = id;
		this.title = title;
		this.ownerName = ownerName;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getOwnerName() {
		return ownerName;
	}
}
