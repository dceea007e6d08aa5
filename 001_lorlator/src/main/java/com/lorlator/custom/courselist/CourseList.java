/*
 * Builds the signed-in learner's course list table and loads its rows over the request's
 * connection with the request's resource bundle. It then appends the rendered HTML to the page
 * buffer.
 */
package com.lorlator.custom.courselist;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

/** The learner's course list page: the course list table of the signed-in user. */
@RequiredPermission(Permission.CURRENT_LEARNING_MODULES)
public final class CourseList implements Transaction {

	@Override
	public void execute(TransactionContext context) throws Exception {
		CourseListTable table = new CourseListTable(context, context.getContextManager());
		table.loadRows(context.getConnection(), context.getContextManager(), context.getBundle());
		context.getPageBuffer().append(table.render());
	}
}
