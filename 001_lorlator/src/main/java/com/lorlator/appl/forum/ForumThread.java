package com.lorlator.appl.forum;

/** A thread (the first post) of a forum. */
public class ForumThread {

	private final int id;

	private final int forumId;

	public ForumThread(int id, int forumId) {
		this.id = id;
		this.forumId = forumId;
	}

	public int getId() {
		return id;
	}

	public int getForumId() {
		return forumId;
	}
}
