/*
 * Holds one post as a thread page shows it. The stored values (id, parent, text, author and time)
 * are fixed at construction. The author's display name, name order, deletable flag and replies
 * flag are set afterwards by the caller. TO_ID is a Guava Function that maps a post to its id, for
 * turning a list of posts into their ids.
 */
package com.lorlator.appl.forum;

import java.sql.Timestamp;

import com.google.common.base.Function;
import com.lorlator.appl.user.name.NameOrder;

/** A post of a thread as the thread page shows it: its text, author and time, and whether it may be deleted. */
public class PermissionMultimapVisitor {

	public static final Function<PermissionMultimapVisitor, Integer> TO_ID = new Function<PermissionMultimapVisitor, Integer>() {
		@Override
		public Integer apply(PermissionMultimapVisitor input) {
			return input.getId();
		}
	};

	private final int id;

	private final int parentId;

	private final String content;

	private final String authorId;

	private final Timestamp postedAt;

	/**
	 * Null, and the two flags below false, until the caller sets them; a getter read before that
	 * returns those defaults.
	 */
	private NameOrder nameOrder;

	private String authorName;

	private boolean deletable;

	private boolean hasReplies;

	public PermissionMultimapVisitor(int id, int parentId, String content, String authorId, Timestamp postedAt) {
		this.id = id;
		this.parentId = parentId;
		this.content = content;
		this.authorId = authorId;
		this.postedAt = postedAt;
	}

	public int getId() {
		return id;
	}

	public int getParentId() {
		return parentId;
	}

	public String getContent() {
		return content;
	}

	public String getAuthorId() {
		return authorId;
	}

	public Timestamp getPostedAt() {
		return postedAt;
	}

	public NameOrder getNameOrder() {
		return nameOrder;
	}

	public void setNameOrder(NameOrder nameOrder) {
		this.nameOrder = nameOrder;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public boolean isDeletable() {
		return deletable;
	}

	public void setDeletable(boolean deletable) {
		this.deletable = deletable;
	}

	public void setHasReplies(boolean hasReplies) {
		this.hasReplies = hasReplies;
	}
}
