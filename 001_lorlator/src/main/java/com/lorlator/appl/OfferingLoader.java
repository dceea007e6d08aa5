package com.lorlator.appl;

import java.sql.Connection;

/** Loads courses (offerings) by id; a course that is not there is an error ({@link com.lorlator.error.AppException}). */
public interface OfferingLoader extends OfferingSource {

	/** The same as {@link #resolve}, under the name that the home pages call. */
	default CourseOffering load(Connection conn, String courseId) {
		return resolve(conn, courseId);
	}

	/** The same as {@link #resolve}, under the name that the catalog home page calls. */
	default CourseOffering getOffering(Connection conn, String courseId) {
		return resolve(conn, courseId);
	}
}
