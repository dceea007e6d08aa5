package com.lorlator.model.competency;

import com.lorlator.appl.course.CourseStatus;
import java.sql.Timestamp;

/** A user's attempt at a course that counts for a requirement: a transcript record with its expiry. */
public class CourseAttempt extends Requirement {

	private final Timestamp expiryDate;

	public CourseAttempt(String id, String name, CourseStatus status, Timestamp completionDate, Timestamp expiryDate) {
		super(id, name, status, completionDate, CourseStatus.isSuccessful(status));
		this.expiryDate = expiryDate;
	}

	public boolean isCompleted() {
		return CourseStatus.isCompleted(getStatus());
	}

	public Timestamp getCompletionDate() {
		return getDate();
	}

	public Timestamp getExpiryDate() {
		return expiryDate;
	}
}
