package com.lorlator.dao.appl.attempt;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.exam.ExamAttempt;
import com.lorlator.clock.RowMapper;

import java.sql.Connection;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Reads the exam attempts of a course ({@code exam_attempt} table). */
public final class ExamAttemptDao {

	private ExamAttemptDao() {
	}

	/** The attempts of the course in the term (of every term where the term is blank) that pass the filter. */
	public static List<ExamAttempt> findAttempts(Connection connection, String courseId, String termCode,
			Predicate<ExamAttempt> filter) {
		List<ExamAttempt> attempts = QueryRunner.queryForList("ExamAttemptDao.findAttempts", connection,
				"SELECT a.record_id, a.user_id, u.first_name, u.middle_name, u.last_name, a.status, a.grade, a.comment_text"
						+ " FROM exam_attempt a LEFT JOIN user_account u ON u.user_id = a.user_id"
						+ " WHERE a.course_id = ? AND (? = '' OR a.term_code = ?) ORDER BY u.last_name, u.first_name, a.record_id",
				(RowMapper<ExamAttempt>) rs -> new ExamAttempt(rs.getString(1), rs.getString(2), rs.getString(3),
						rs.getString(4), rs.getString(5), CourseStatus.fromCode(rs.getInt(6)).orNull(), rs.getString(7),
						rs.getString(8)),
				new StringParam(courseId), new StringParam(termCode), new StringParam(termCode));
		return attempts.stream().filter(filter).collect(Collectors.toList());
	}
}
