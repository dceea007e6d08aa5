/*
 * Wraps one forum Message with figures that the forum tree adds afterwards through setters: counts
 * of replies and files, the latest reply's author, time and id, and the forum's tags. The message
 * is fixed at construction, and the rest stay 0 or null until set. TO_FORUM_ID maps an entry to
 * its forum's id by reaching through the message.
 */
package com.lorlator.appl.forum;

import java.sql.Timestamp;
import java.util.List;

import com.google.common.base.Function;

/** A forum as the forum tree lists it: the forum, its counts of replies and files, its latest reply and its tags. */
public class ProfileLoadVisitor {

	public static final Function<ProfileLoadVisitor, Integer> TO_FORUM_ID = new Function<ProfileLoadVisitor, Integer>() {
		@Override
		public Integer apply(ProfileLoadVisitor input) {
			// The constructor does not check the message, so a null one makes this throw
			// NullPointerException.
			return input.getMessage().getForumId();
		}
	};

	private final Message message;

	private int replyCount;

	private int fileCount;

	private String lastReplyBy;

	private Timestamp lastReplyAt;

	private int lastReplyId;

	private List<String> tags;

	public ProfileLoadVisitor(Message message) {
		this.message = message;
	}

	public Message getMessage() {
		return message;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}

	public String getLastReplyBy() {
		return lastReplyBy;
	}

	public void setLastReplyBy(String lastReplyBy) {
		this.lastReplyBy = lastReplyBy;
	}

	public Timestamp getLastReplyAt() {
		return lastReplyAt;
	}

	public void setLastReplyAt(Timestamp lastReplyAt) {
		this.lastReplyAt = lastReplyAt;
	}

	public int getLastReplyId() {
		return lastReplyId;
	}

	public void setLastReplyId(int lastReplyId) {
		this.lastReplyId = lastReplyId;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}
}
