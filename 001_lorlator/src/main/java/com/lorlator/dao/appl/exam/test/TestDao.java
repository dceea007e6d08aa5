package com.lorlator.dao.appl.exam.test;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.exam.ExamType;
import com.lorlator.clock.ColumnType;

import java.sql.Connection;

/**
 * The tests (exams) that articles may carry ({@code exam} table): their kind and whether they can be taken.
 */
public class TestDao {

	private final Connection connection;

	public TestDao(Connection connection) {
		this.connection = connection;
	}

	public int countTests() {
		Integer count = QueryRunner.selectValue("TestDao.countTests", connection, "SELECT COUNT(*) FROM exam",
				ColumnType.INTEGER);
		return count == null ? 0 : count;
	}

	/** The kind of the test with the id, null where there is none. */
	public ExamType findExamType(String testId) {
		Integer type = QueryRunner.selectValue("TestDao.findExamType", connection,
				"SELECT exam_type FROM exam WHERE id = ?", ColumnType.INTEGER, new StringParam(testId));
		return type == null ? null : ExamType.fromId(type);
	}

	/** Whether the test with the id can be taken. */
	public boolean isAvailable(String testId) {
		Integer count = QueryRunner.selectValue("TestDao.isAvailable", connection,
				"SELECT COUNT(*) FROM exam WHERE id = ? AND available", ColumnType.INTEGER, new StringParam(testId));
		return count != null && count > 0;
	}

	/** Whether a test already has the access code. */
	public boolean isCodeInUse(String code) {
		Integer count = QueryRunner.selectValue("TestDao.isCodeInUse", connection,
				"SELECT COUNT(*) FROM exam WHERE access_code = ?", ColumnType.INTEGER, new StringParam(code));
		return count != null && count > 0;
	}
}
