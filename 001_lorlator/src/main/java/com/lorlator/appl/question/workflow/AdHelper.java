package com.lorlator.appl.question.workflow;

import java.sql.Connection;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.ApplicationException;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.transaction.TransactionContext;

/** The steps of a question's approval workflow, kept in the {@code question_approval} table. */
public final class AdHelper {

	private AdHelper() {
	}

	/** Keeps the data that the reviewer's action carries (a comment) with the question. */
	public static void saveActionData(Connection connection, String questionId, String actionData, AssignmentIdHelper audit) {
		QueryRunner.update("AdHelper.saveActionData", connection,
				"UPDATE question_approval SET action_data = ?, updated_by = ? WHERE question_id = ?",
				new StringParam(actionData), new StringParam(audit.getId()), new StringParam(questionId));
	}

	/** Moves the question to the workflow step on behalf of the user; fails where the question is in no workflow. */
	public static void applyStep(TransactionContext context, String questionId, int step, String userId)
			throws AdException, ApplicationException {
		int count = QueryRunner.update("AdHelper.applyStep", context.getConnection(),
				"UPDATE question_approval SET step = ?, updated_by = ? WHERE question_id = ?",
				new IntParam(step), new StringParam(userId), new StringParam(questionId));
		if (count == 0) {
			throw new AdException(null);
		}
	}
}
