package com.lorlator.appl.transcript;

import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.error.AppException;

import java.sql.Connection;

/** Looks up the courses of transcript entries. */
public final class TranscriptService {

	private TranscriptService() {
	}

	/** The course with the id, with its code and title; throws where there is none. */
	public static CourseEntry lookup(Connection connection, String courseId) throws AppException {
		CourseOffering offering = CourseOffering.load(connection, courseId);
		if (offering == null) {
			throw new AppException("No course " + courseId);
		}
		CourseEntry entry = new CourseEntry();
		entry.code = offering.getCode();
		entry.title = offering.getTitle();
		return entry;
	}
}
