/*
 * Reads an exam's assessment parts, ordered by part id, through one parameterised query.
 */
package com.lorlator.dao.appl.exam.assessment;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.exam.assessment.AssessmentPart;
import com.lorlator.clock.RowMapper;

import java.sql.Connection;
import java.util.List;

/** Reads the assessment parts of exams ({@code assessment_part}). */
public final class AssessmentPartDao {

	private AssessmentPartDao() {
	}

	/**
	 * Returns an empty list where the exam has no parts.
	 */
	public static List<AssessmentPart> findByExam(Connection connection, String examCode) {
		// The cast gives the lambda its RowMapper type. Part id is read as an int and part name as
		// a string.
		return QueryRunner.query("AssessmentPartDao.findByExam", connection,
				"SELECT part_id, part_name FROM assessment_part WHERE exam_code = ? ORDER BY part_id",
				(RowMapper<AssessmentPart>) rs -> new AssessmentPart(rs.getInt(1), rs.getString(2)), new StringParam(examCode));
	}
}
