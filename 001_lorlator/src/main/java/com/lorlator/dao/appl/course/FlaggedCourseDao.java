package com.lorlator.dao.appl.course;

import com.google.common.collect.Multimap;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.clock.ColumnType;

import java.sql.Connection;
import java.util.Collection;
import java.util.Map;

/** The enrollments that learners flagged in their course lists ({@code flagged_course} table). */
public class FlaggedCourseDao {

	private final Connection connection;

	public FlaggedCourseDao(Connection connection) {
		this.connection = connection;
	}

	/** Marks the entries (by enrollment id) whose enrollments are flagged. */
	public void update(Multimap<String, CourseEntry> entries) {
		for (Map.Entry<String, Collection<CourseEntry>> e : entries.asMap().entrySet()) {
			Integer count = QueryRunner.selectValue("FlaggedCourseDao.update", connection,
					"SELECT COUNT(*) FROM flagged_course WHERE enrollment_id = ?", ColumnType.INTEGER,
					new StringParam(e.getKey()));
			for (CourseEntry entry : e.getValue()) {
				entry.setFlagged(count != null && count.intValue() > 0);
			}
		}
	}
}
