/*
 * Holds one comment: its author's id, the numeric type and id of the object it is on, and its
 * text. All four are set in the constructor and only read afterwards.
 */
package com.lorlator.appl.forum;

/** A user's comment on an object (by its type and id). */
public class CommentData {

	private final String userId;

	private final int objectType;

	private final int objectId;

	private final String message;

	public CommentData(String userId, int objectType, int objectId, String message) {
		this.userId = userId;
		this.objectType = objectType;
		this.objectId = objectId;
		this.message = message;
	}

	public String getUserId() {
		return userId;
	}

	public int getObjectType() {
		return objectType;
	}

	public int getObjectId() {
		return objectId;
	}

	public String getMessage() {
		return message;
	}
}
