package com.lorlator.appl.exam;

import com.lorlator.core.UserSession;
import com.lorlator.objects.ObjectType;
import com.lorlator.transaction.TransactionContext;

import java.sql.Connection;

/**
 * Who may change an exam.
 */
public final class EditAccess {

	private EditAccess() {
	}

	/** Whether the user is unrestricted or permitted to change the exam. */
	public static boolean canEdit(Connection connection, UserSession session, String examCode, TransactionContext context) {
		return context.assignmentOrNull().isUnrestricted() || context.getPermittedObjectPool().canManage(ObjectType.TEST, examCode);
	}
}
