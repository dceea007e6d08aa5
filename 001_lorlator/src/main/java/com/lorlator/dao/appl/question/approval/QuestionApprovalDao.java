/*
 * Writes question_approval rows through QueryRunner. assign records who reviews a question and who
 * assigned it, inserting a row at step 0 when its update touches none. setStatus stores approval
 * as 1 or 0. Both stamp updated_by with the id from the AssignmentIdHelper, and the ProcessContext
 * given to the constructor is not kept.
 */
package com.lorlator.dao.appl.question.approval;

import java.sql.Connection;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.core.ProcessContext;

/** Who reviews a question and whether it is approved ({@code question_approval} table). */
public class QuestionApprovalDao {

	private final Connection connection;

	public QuestionApprovalDao(Connection connection, ProcessContext processContext) {
		this.connection = connection;
	}

	/** Hands the question to the reviewer, on behalf of the user who assigns it. */
	public void assign(String questionId, String assignedBy, String reviewerId, AssignmentIdHelper audit) {
		// Update first and insert only when zero rows changed; this depends on update returning
		// the affected row count.
		if (QueryRunner.update("QuestionApprovalDao.assign", connection,
				"UPDATE question_approval SET assigned_to = ?, assigned_by = ?, updated_by = ? WHERE question_id = ?",
				new StringParam(reviewerId), new StringParam(assignedBy), new StringParam(audit.getId()),
				new StringParam(questionId)) == 0) {
			QueryRunner.update("QuestionApprovalDao.assign", connection,
					"INSERT INTO question_approval (question_id, assigned_to, assigned_by, updated_by, step) VALUES (?, ?, ?, ?, 0)",
					new StringParam(questionId), new StringParam(reviewerId), new StringParam(assignedBy),
					new StringParam(audit.getId()));
		}
	}

	/** Marks the question approved or rejected. */
	public void setStatus(String questionId, boolean approved, AssignmentIdHelper audit) {
		// Update only: a question never assigned has no row here, so its status is not stored.
		QueryRunner.update("QuestionApprovalDao.setStatus", connection,
				"UPDATE question_approval SET approved = ?, updated_by = ? WHERE question_id = ?",
				new IntParam(approved ? 1 : 0), new StringParam(audit.getId()), new StringParam(questionId));
	}
}
