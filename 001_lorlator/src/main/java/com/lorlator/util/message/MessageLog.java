package com.lorlator.util.message;

import com.lorlator.objects.ObjectType;

/** A notice about an object (its type, id and title), kept for sending by its message key. */
public class MessageLog {

	private final String messageKey;

	private String objectId;

	private String title;

	private ObjectType objectType;

	public MessageLog(String messageKey) {
		this.messageKey = messageKey;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setObjectType(ObjectType objectType) {
		this.objectType = objectType;
	}
}
