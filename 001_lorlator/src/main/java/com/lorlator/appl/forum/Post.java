/*
 * Immutable record of one forum post: every field is final and set once by the constructor, and
 * only getters follow.
 */
package com.lorlator.appl.forum;

import java.sql.Timestamp;

/** A post of a forum: its thread (topic), author, time, and the id of its stored text. */
public class Post {

	private final int id;

	private final int categoryId;

	private final int forumId;

	private final int topicId;

	private final String authorId;

	/**
	 * The post's text is not held here; this long is the key of its stored body, while the other
	 * ids are ints.
	 */
	private final long bodyId;

	private final Timestamp postedAt;

	public Post(int id, int categoryId, int forumId, int topicId, String authorId, long bodyId, Timestamp postedAt) {
		this.id = id;
		this.categoryId = categoryId;
		this.forumId = forumId;
		this.topicId = topicId;
		this.authorId = authorId;
		this.bodyId = bodyId;
		this.postedAt = postedAt;
	}

	public int getId() {
		return id;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public int getForumId() {
		return forumId;
	}

	public int getTopicId() {
		return topicId;
	}

	public String getAuthorId() {
		return authorId;
	}

	public long getBodyId() {
		return bodyId;
	}

	public Timestamp getPostedAt() {
		return postedAt;
	}
}
