package com.lorlator.dao.appl.review;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.ColumnType;

import java.sql.Connection;

/** Which exam attempts are assigned to a course for review. */
public final class AssignmentRepository {

	private AssignmentRepository() {
	}

	/** Whether the attempt record is one of the course's ({@code exam_attempt} table). */
	public static boolean isAssigned(Connection connection, String recordId, String courseId) {
		Integer count = QueryRunner.selectValue("AssignmentRepository.isAssigned", connection,
				"SELECT COUNT(*) FROM exam_attempt WHERE record_id = ? AND course_id = ?", ColumnType.INTEGER,
				new StringParam(recordId), new StringParam(courseId));
		return count != null && count.intValue() > 0;
	}
}
