package com.lorlator.dao.appl.workflow;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;

/**
 * The workflow steps defined for course sessions ({@code workflow_step} table).
 */
public final class WorkflowStepDao {

	private final Connection connection;

	public WorkflowStepDao(Connection connection) {
		this.connection = connection;
	}

	/** Deletes the rows of the session. */
	public void deleteBySession(String sessionId, String courseId) {
		QueryRunner.executeUpdate("WorkflowStepDao.deleteBySession", connection,
				"DELETE FROM workflow_step WHERE session_id = ? AND course_id = ?", new StringParam(sessionId),
				new StringParam(courseId));
	}
}
