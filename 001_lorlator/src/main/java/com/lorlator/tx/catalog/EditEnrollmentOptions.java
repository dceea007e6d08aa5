/*
 * Shows the enrollment options page for the offering named by the id parameter, with the form
 * posting back to this transaction.
 */
package com.lorlator.tx.catalog;

import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.catalog.CatalogPage;

/** Shows the enrollment options of the course offering (parameter {@code id}), posting back to this transaction. */
@RequiredPermission(Permission.MODULE_EDITOR)
public class EditEnrollmentOptions implements Transaction {

	@Override
	public void execute(final TransactionContext context) {
		final CatalogPage page = new CatalogPage(context.getTransactionUrl("EditEnrollmentOptions"),
			CourseOffering.load(context.getConnection(), context.getStringParameter("id")), "", "", true);
		// The page gets new, empty body and header buffers before it becomes the view, so it
		// starts with no earlier content.
		page.setBodyBuffer(new StringBuilder());
		page.setHeaderBuffer(new StringBuilder());
		context.setView(page);
	}
}
