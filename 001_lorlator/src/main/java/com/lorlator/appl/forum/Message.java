package com.lorlator.appl.forum;

/** A forum of a category: its id, title, description, who may write in it, and whether it is closed. */
public class Message {

	private final int categoryId;

	private final int forumId;

	private final String title;

	private final String description;

	private final Visibility visibility;

	private final boolean closed;

	public Message(int categoryId, int forumId, String title, String description, Visibility visibility, boolean closed) {
		this.categoryId = categoryId;
		this.forumId = forumId;
		this.title = title;
		this.description = description;
		this.visibility = visibility;
		this.closed = closed;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public int getForumId() {
		return forumId;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public Visibility getVisibility() {
		return visibility;
	}

	public boolean isClosed() {
		return closed;
	}
}
