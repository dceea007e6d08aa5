package com.lorlator.appl.exam;

import com.lorlator.core.UserSession;
import com.lorlator.objects.ObjectType;
import com.lorlator.transaction.TransactionContext;

import java.sql.Connection;

/**
 * Who may open an exam's editors.
 */
public final class ExamAccess {

	private ExamAccess() {
	}

	/** Whether the user is unrestricted or permitted to see the exam. */
	public static boolean canAccess(Connection connection, UserSession session, String examCode, TransactionContext context) {
		return context.assignmentOrNull().isUnrestricted() || context.getPermittedObjectPool().canView(ObjectType.TEST, examCode);
	}
}
