package com.lorlator.dao.appl.course;

import com.google.common.collect.Multimap;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.CourseWindow;
import com.lorlator.appl.course.CourseEntry;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;

/** Reads the details of courses (their documents) for the course list entries of courses not loaded. */
public class DocumentDao {

	private final Connection connection;

	public DocumentDao(Connection connection) {
		this.connection = connection;
	}

	/** Gives the entries (by course id) the details of their courses. */
	public void update(Multimap<String, CourseEntry> entries) {
		Map<String, CourseOffering> courses = CourseOffering.loadByIds(connection, new ArrayList<String>(entries.keySet()));
		for (Map.Entry<String, CourseOffering> e : courses.entrySet()) {
			CourseOffering course = e.getValue();
			for (CourseEntry entry : entries.get(e.getKey())) {
				entry.setCourseDetails(course.getTitle(), new CourseWindow(course.getStartDate(), course.getEndDate()),
						course.getProvider(), course.getDuration(), course.getCredits(), course.getFormat());
			}
		}
	}
}
