package com.lorlator.tx.test.manage;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.ar.assessment.Assessment;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

/**
 * Publishes a test form ({@code formId}) as a new test: the test, its pages, permissions and scores.
 */
@RequiredPermission(Permission.EXAM_GENERATOR)
public class PublishTestForm implements Transaction {

	@Override
	public void execute(final TransactionContext context) throws Exception {
		final Assessment form = Assessment.load(context.getConnection(), context.getStringParameter("formId"));
		form.update(context, true, context.getIDManager().getKeyGenerator().nextKey(), true);
	}
}
