package com.lorlator.dao.appl.exam;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.exam.Enrollment;
import com.lorlator.clock.NullableParam;
import com.lorlator.clock.RowMapper;

import java.sql.Connection;
import java.util.Collection;

/** Reads the enrollments of a course whose exam is taken ({@code exam_enrollment} table). */
public final class EnrollmentDao {

	private static final RowMapper<Enrollment> MAPPER = rs -> new Enrollment(rs.getString(1), rs.getString(2),
			rs.getString(3), CourseStatus.valueOf(rs.getString(4)), rs.getString(5), rs.getString(6), rs.getString(7),
			rs.getString(8), rs.getString(9));

	private EnrollmentDao() {
	}

	/** The enrollments of the course taking the exam, in the academic term where one is given, by last name. */
	public static Collection<Enrollment> listEnrollments(Connection connection, String examCode, String courseCode,
			String termId) {
		String sql = "SELECT section_code, enrollment_code, user_id, status, remarks, tag, first_name, middle_name, last_name"
				+ " FROM exam_enrollment WHERE exam_code = ? AND course_code = ?"
				+ (termId == null ? "" : " AND term_id = ?") + " ORDER BY last_name, first_name";
		NullableParam[] params = termId == null
				? new NullableParam[] { new StringParam(examCode), new StringParam(courseCode) }
				: new NullableParam[] { new StringParam(examCode), new StringParam(courseCode), new StringParam(termId) };
		return QueryRunner.queryForList("EnrollmentDao.listEnrollments", connection, sql, MAPPER, params);
	}
}
