/*
 * Looks up the notification rule named by the request's id parameter through RuleResolver, using
 * the context manager, the request's database connection and the configuration, and sets a
 * WorkflowSettingsPage for that rule as the transaction's view. Nothing is written here; any
 * changes to the rule go through whatever the page posts to.
 */
package com.lorlator.tx.workflow;

import java.util.Collections;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.keyformat.RuleResolver;
import com.lorlator.appl.permission.AttributePermission;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.workflow.WorkflowSettingsPage;

/** Shows the settings of the e-mail notification rule (parameter {@code id}), which the user may view and change. */
@RequiredPermission(Permission.EMAIL_TEMPLATE_EDITOR)
public class EditNotificationRule implements Transaction {

	@Override
	public void execute(final TransactionContext context) {
		final RuleResolver rule = RuleResolver.resolve(context.getContextManager(), context.getConnection(),
			context.getStringParameter("id"), context.getContextManager().getConfig());
		// The permission is built with both of its flags true and the page is opened in MODE_ALL
		// with an empty list; what the remaining positional booleans, nulls and the 0 select is
		// decided by WorkflowSettingsPage.
		context.setView(new WorkflowSettingsPage(rule, new AttributePermission(true, true), false, true, null,
			WorkflowSettingsPage.MODE_ALL, null, null, false, false, 0, Collections.emptyList()));
	}
}
