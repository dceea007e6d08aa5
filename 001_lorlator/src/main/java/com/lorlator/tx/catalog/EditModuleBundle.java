/*
 * Hands the whole request to a ModuleEditorPage built on this context; any exception it throws
 * leaves execute unchanged.
 */
package com.lorlator.tx.catalog;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.module.ModuleEditorPage;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

/** Runs the editor of a catalog module's language bundle. */
@RequiredPermission(Permission.MODULE_EDITOR)
public class EditModuleBundle implements Transaction {

	@Override
	public void execute(final TransactionContext context) throws Exception {
		new ModuleEditorPage(context).execute();
	}
}
