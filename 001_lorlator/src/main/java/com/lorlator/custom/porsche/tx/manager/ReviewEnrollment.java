/*
 * Enrollment review transaction marked with the REVIEW_ENROLLMENT permission. All of its work is
 * done by the ReviewEnrollment transaction in com.lorlator.tx.manager.
 */
package com.lorlator.custom.porsche.tx.manager;

import com.lorlator.password.WrappedFailureException;
import com.lorlator.password.ProcessingException;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.transaction.AuthenticationRequiredException;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.io.IOException;
import java.sql.SQLException;

@RequiredPermission(value = Permission.REVIEW_ENROLLMENT)
public class ReviewEnrollment implements Transaction {

	@Override
	public void execute(TransactionContext context) throws IOException, SQLException, ProcessingException, AuthenticationRequiredException, WrappedFailureException {
		// A new delegate is built on each call and gets the context unchanged, so any exception it
		// throws propagates to this method's caller.
		new com.lorlator.tx.manager.ReviewEnrollment().execute(context);
	}
}
