package com.lorlator.dao.appl.course;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.ColumnType;

import java.sql.Connection;
import java.util.List;

/**
 * The catalogs that courses are assigned to ({@code course_assignment} table).
 */
public final class CourseAssignmentDao {

	private CourseAssignmentDao() {
	}

	/** Whether any course is assigned to the catalog. */
	public static boolean hasAssignments(Connection conn, String catalogId) {
		Integer count = QueryRunner.selectValue("CourseAssignmentDao.hasAssignments", conn,
				"SELECT COUNT(*) FROM course_assignment WHERE catalog_id = ?", ColumnType.INTEGER,
				new StringParam(catalogId));
		return count != null && count.intValue() > 0;
	}

	/** The ids of the catalogs the course is assigned to. */
	public static List<String> getCatalogIds(Connection conn, String courseId) {
		return QueryRunner.query("CourseAssignmentDao.getCatalogIds", conn,
				"SELECT catalog_id FROM course_assignment WHERE course_id = ? ORDER BY catalog_id",
				rs -> rs.getString(1), new StringParam(courseId));
	}
}
