package com.lorlator.appl;

import java.sql.Connection;

/** Finds the courses (offerings) by id. */
public interface OfferingSource {

	/** The course with the id; null where there is none. */
	CourseOffering resolve(Connection conn, String courseId);

	/** The same as {@link #resolve}, under the name that the exam regrade calls. */
	default CourseOffering load(Connection conn, String courseId) {
		return resolve(conn, courseId);
	}

	/** The same as {@link #resolve}, under the name that the generators call. */
	default CourseOffering find(Connection conn, String courseId) {
		return resolve(conn, courseId);
	}

	/** The same as {@link #resolve}, under the name that the course list calls. */
	default CourseOffering getOffering(Connection conn, String courseId) {
		return resolve(conn, courseId);
	}

	/** The source itself, under the name that the course list calls. */
	default OfferingSource getOfferings() {
		return this;
	}

	/** The same as {@link #resolve}, under the name that the attendance calendar calls. */
	default CourseOffering findOffering(Connection conn, String courseId) {
		return resolve(conn, courseId);
	}
}
