/*
 * Shows the self-registration page for the signed-in user, built from the site config, the date
 * pattern and the request's bundle and locale.
 */
package com.lorlator.custom.selfreg;

import com.lorlator.core.ContextManager;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.util.Collections;

/** The self-registration and account page of the signed-in user, in the user's language. */
@RequiredPermission(Permission.USER_PREFERENCES)
public final class SelfRegistration implements Transaction {

	@Override
	public void execute(TransactionContext context) throws Exception {
		ContextManager contextManager = context.getContextManager();
		// The user's assignment supplies both the page's user and its email. The only language
		// offered is the request locale's string form, such as en_US.
		context.setView(new SelfRegistrationPage(contextManager.getConfig(), Collections.emptyList(), context.assignmentOrNull(), null, false,
				contextManager.getDates().getPattern(), context.getBundle(), null, context.assignmentOrNull().getEmail(),
				Collections.singletonList(context.getLocale().toString())));
	}
}
