package com.lorlator.dao.appl.course;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.ColumnType;

import java.sql.Connection;

/** Counts of a course's records. */
public final class CourseCounts {

	private CourseCounts() {
	}

	/** The number of transcript records (enrollments) of the course. */
	public static int count(Connection connection, String courseId) {
		Integer count = QueryRunner.selectValue("CourseCounts.count", connection,
				"SELECT COUNT(*) FROM TRANSCRIPT WHERE COURSE_ID = ?", ColumnType.INTEGER, new StringParam(courseId));
		return count == null ? 0 : count.intValue();
	}
}
