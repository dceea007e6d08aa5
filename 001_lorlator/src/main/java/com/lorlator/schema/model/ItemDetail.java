package com.lorlator.schema.model;

import java.sql.Timestamp;

/** The detail of a user's record of an item: the learning it was completed by and when. */
public class ItemDetail {

	private final String id;
	private final String learningId;
	private final String title;
	private final Timestamp completionDate;

	public ItemDetail(String id, String learningId, String title, Timestamp completionDate) {
		this.id = id;
		this.learningId = learningId;
		this.title = title;
		this.completionDate = completionDate;
	}

	public String getId() {
		return id;
	}

	public String getLearningId() {
		return learningId;
	}

	public String getTitle() {
		return title;
	}

	public Timestamp getCompletionDate() {
		return completionDate;
	}
}
