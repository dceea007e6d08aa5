package com.lorlator.core;

import com.lorlator.appl.CourseOffering;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The courses that a session has open for editing: each is loaded once and edited in memory.
 */
public class WorkingCopies implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, CourseOffering> courses = new ConcurrentHashMap<String, CourseOffering>();

	/** Whether the session has the course open. */
	public boolean isOpen(String courseId) {
		return courses.containsKey(courseId);
	}

	/** The session's copy of the course; loaded and opened where it is not open yet. */
	public CourseOffering openCourse(Connection conn, String courseId) {
		CourseOffering course = courses.get(courseId);
		if (course == null) {
			course = CourseOffering.load(conn, courseId);
			if (course != null)
				courses.put(courseId, course);
		}
		return course;
	}

	/** Closes the course's copy after a bundle of it was saved, so that it is loaded anew when next opened. */
	public void refreshBundle(String courseId, String bundleId) {
		courses.remove(courseId);
	}
}
