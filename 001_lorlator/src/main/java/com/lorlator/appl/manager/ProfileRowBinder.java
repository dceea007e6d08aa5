package com.lorlator.appl.manager;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.List;

/**
 * Binds a user's courses to the competencies of a drill-down: a course counts for a competency where table
 * competency_course links them. The two options of the report rows (course and session details) are not read here.
 */
public class ProfileRowBinder {

	private final Connection connection;
	private final List<CourseEntry> courses;

	public ProfileRowBinder(Connection connection, ContextManager contextManager, List<CourseEntry> courses,
			boolean courseDetails, boolean sessionDetails) {
		this.connection = connection;
		this.courses = courses;
	}

	/** Adds to the entry those of the user's courses that count for its competency. */
	public void bind(CompetencyDrillDownEntry entry) {
		final List<String> courseIds = QueryRunner.queryForList("ProfileRowBinder.bind", connection,
				"SELECT course_id FROM competency_course WHERE competency_id = ?", rs -> rs.getString(1),
				new StringParam(entry.getCompetencyId()));
		for (CourseEntry course : courses) {
			if (courseIds.contains(course.courseId)) {
				entry.getCourses().add(course);
			}
		}
	}
}
