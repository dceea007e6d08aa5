/*
 * Holds one transcript row as fixed values, set once in the constructor and read back through
 * plain getters; no field is checked or converted on the way in.
 */
package com.lorlator.transcript;

import com.lorlator.appl.course.CourseStatus;

/**
 * A course as a transcript lists it: title, id, credits, points, grade and status.
 */
public class TranscriptCourse {

	private final String title;
	private final String id;
	/**
	 * Credits, points and grade are boxed Doubles, so each may be null and callers must allow for
	 * that before doing arithmetic.
	 */
	private final Double credits;
	private final Double points;
	private final Double grade;
	private final CourseStatus status;

	public TranscriptCourse(String title, String id, Double credits, Double points, Double grade, CourseStatus status) {
		this.title = title;
		this.id = id;
		this.credits = credits;
		this.points = points;
		this.grade = grade;
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public String getId() {
		return id;
	}

	public Double getCredits() {
		return credits;
	}

	public Double getPoints() {
		return points;
	}

	public Double getGrade() {
		return grade;
	}

	public CourseStatus getStatus() {
		return status;
	}
}
