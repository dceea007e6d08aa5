/*
 * Tests each course entry against two lookups: the course DAO must report the entry's course as
 * stored, and the catalog DAO's values for the entry's session and course must hold the criterion
 * as a key.
 */
package com.lorlator.appl.courselist;

import com.google.common.base.Predicate;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.catalog.CatalogCourseDao;
import com.lorlator.dao.appl.course.CourseDao;

import java.sql.Connection;

/**
 * Keeps the entries of a {@link CourseListView} whose course is stored and whose session carries the criterion
 * among its catalog values.
 */
class AccessFilter implements Predicate<CourseEntry> {

	private final CourseListView owner;

	private final ContextManager contextManager;

	private final Connection connection;

	private final CatalogCourseDao catalogCourseDao;

	private final CourseDao courseDao;

	private final String criterion;

	AccessFilter(CourseListView owner, ContextManager contextManager, Connection connection,
			CatalogCourseDao catalogCourseDao, CourseDao courseDao, String criterion) {
		this.owner = owner;
		this.contextManager = contextManager;
		this.connection = connection;
		this.catalogCourseDao = catalogCourseDao;
		this.courseDao = courseDao;
		this.criterion = criterion;
	}

	@Override
	public boolean apply(CourseEntry entry) {
		// The existence check runs first and && stops there on false, so catalog values are read
		// only for stored courses; an entry passes only when both hold.
		return courseDao.exists(entry.courseId)
				&& catalogCourseDao.getValues(entry.sessionId, entry.courseId).containsKey(criterion);
	}
}
