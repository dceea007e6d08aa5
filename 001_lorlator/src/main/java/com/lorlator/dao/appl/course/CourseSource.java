package com.lorlator.dao.appl.course;

import java.sql.Connection;

/** Reads the courses with the connection; handed on to the module editor's views. */
public class CourseSource {

	private final Connection connection;

	public CourseSource(Connection connection) {
		this.connection = connection;
	}
}
