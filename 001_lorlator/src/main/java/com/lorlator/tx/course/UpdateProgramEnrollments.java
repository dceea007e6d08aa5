package com.lorlator.tx.course;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.enrollment.BatchRequest;
import com.lorlator.appl.enrollment.EnrollmentUpdater;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

/**
 * Brings the enrollments of a program's learners up to date: the program by its site code ({@code siteCode}) and
 * course number ({@code courseNumber}); each learner may be sent a mail ({@code notify}) with the text
 * ({@code message}). The updater writes its progress to the response.
 */
@RequiredPermission(Permission.ENROLL_OTHER_USERS)
public class UpdateProgramEnrollments implements Transaction {

	@Override
	public void execute(final TransactionContext context) throws Exception {
		new EnrollmentUpdater(context).updateEnrollments(new BatchRequest(
				new BatchRequest.Program(context.getStringParameter("siteCode"), context.getStringParameter("courseNumber")),
				context.getYnParameter("notify"), context.getStringParameter("message")));
	}
}
