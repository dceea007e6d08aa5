package com.lorlator.custom.form.year;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

/**
 * The user data form of the signed-in user; {@code edit=Y} shows it in editing mode, {@code message} above it.
 */
@RequiredPermission(Permission.USER_PREFERENCES)
public final class ShowUserForm implements Transaction {

	@Override
	public void execute(TransactionContext context) throws Exception {
		FormRenderer form = new FormRenderer(context.getContextManager().getConfig().getFieldSettings(), context.assignmentOrNull(),
				context.getStringParameter("message"), context.getYnParameter("edit"), context.getBundle());
		form.applyStyle(context);
		form.beforeRender(context);
		form.renderPage(context);
	}
}
