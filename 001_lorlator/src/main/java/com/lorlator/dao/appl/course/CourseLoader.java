package com.lorlator.dao.appl.course;

import java.sql.Connection;

/** Loads a version of a course with the connection; handed on to the module editor's views. */
public class CourseLoader {

	private final Connection connection;

	public CourseLoader(Connection connection) {
		this.connection = connection;
	}
}
