package com.lorlator.appl.forum;

/** A post as a forum's list shows it, and whether it is locked (has replies by others). */
public class ForumEntry {

	private final Post post;

	private final boolean locked;

	public ForumEntry(Post post, boolean locked) {
		this.post = post;
		this.locked = locked;
	}

	public Post getPost() {
		return post;
	}

	public boolean isLocked() {
		return locked;
	}
}
