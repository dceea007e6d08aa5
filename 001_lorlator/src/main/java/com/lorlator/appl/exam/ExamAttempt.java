/*
 * Holds one learner's attempt at a course exam with the learner's name parts, course status, grade
 * and comment. Every field is final, set once by the constructor and only read back through
 * getters.
 */
package com.lorlator.appl.exam;

import com.lorlator.appl.course.CourseStatus;

/** A learner's attempt at a course's exam ({@code exam_attempt} table), with the learner's name. */
public class ExamAttempt {

	private final String recordId;
	private final String userId;
	private final String firstName;
	private final String middleName;
	private final String lastName;
	private final CourseStatus status;
	/**
	 * Kept as text, just as given; nothing here parses it as a number.
	 */
	private final String grade;
	private final String comment;

	/**
	 * Stores each argument as given, with no checks, so any of them may be null.
	 */
	public ExamAttempt(String recordId, String userId, String firstName, String middleName, String lastName,
			CourseStatus status, String grade, String comment) {
		this.recordId = recordId;
		this.userId = userId;
		this.firstName = firstName;
		this.middleName = middleName;
		this.lastName = lastName;
		this.status = status;
		this.grade = grade;
		this.comment = comment;
	}

	public String getRecordId() {
		return recordId;
	}

	public String getUserId() {
		return userId;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public CourseStatus getStatus() {
		return status;
	}

	public String getGrade() {
		return grade;
	}

	public String getComment() {
		return comment;
	}
}
