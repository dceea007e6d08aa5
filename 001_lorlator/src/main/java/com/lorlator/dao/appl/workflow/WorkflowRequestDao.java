package com.lorlator.dao.appl.workflow;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;

/**
 * The workflow requests raised for course sessions ({@code workflow_request} table).
 */
public final class WorkflowRequestDao {

	private final Connection connection;

	public WorkflowRequestDao(Connection connection) {
		this.connection = connection;
	}

	/** Deletes the rows of the session. */
	public void deleteBySession(String sessionId, String courseId) {
		QueryRunner.executeUpdate("WorkflowRequestDao.deleteBySession", connection,
				"DELETE FROM workflow_request WHERE session_id = ? AND course_id = ?", new StringParam(sessionId),
				new StringParam(courseId));
	}
}
