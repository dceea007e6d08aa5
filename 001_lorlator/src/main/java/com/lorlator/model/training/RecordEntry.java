package com.lorlator.model.training;

/** A user's training record of an item, by its keys. */
public class RecordEntry {

	private final String userId;
	private final String courseId;

	public RecordEntry(String userId, String courseId) {
		this.userId = userId;
		this.courseId = courseId;
	}

	public String getUserId() {
		return userId;
	}

	public String getCourseId() {
		return courseId;
	}
}
