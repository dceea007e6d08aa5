package com.lorlator.appl.manager;

import com.lorlator.appl.enrollment.ChargeLine;
import com.lorlator.dao.appl.course.CourseDao;

import java.sql.Connection;
import java.util.List;

/** Finds the items of courses' sessions. */
public final class OfferingManager {

	private final Connection connection;

	public OfferingManager(final Connection connection) {
		this.connection = connection;
	}

	/** The items of the session of the course. */
	public List<ChargeLine> findOffering(final String courseCode, final String sessionCode) {
		return CourseDao.findItems(connection, sessionCode, courseCode);
	}
}
