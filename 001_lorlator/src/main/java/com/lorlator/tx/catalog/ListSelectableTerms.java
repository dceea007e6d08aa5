package com.lorlator.tx.catalog;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.nav.CatalogLoader;
import com.lorlator.appl.nav.ChargeIndex;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.appl.nav.PromptTaskList;
import com.lorlator.core.ContextManager;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.helper.OptionWriter;

import java.sql.Connection;

/**
 * The terms of the learning object {@code learningId} that the signed-in user may pick, filtered by
 * {@link PromptTaskList} (prompt-user terms where {@code promptUser} is y), as {@code <option>} elements.
 */
@RequiredPermission(Permission.CATALOG_SEARCH)
public class ListSelectableTerms implements Transaction {

	@Override
	public void execute(TransactionContext context) {
		ContextManager contextManager = context.getContextManager();
		Connection con = context.getConnection();
		boolean promptUser = context.getYnParameter("promptUser", false);
		PromptTaskList taskList = new PromptTaskList(con, new ChargeIndex(con, contextManager).findTerms(context.getStringParameter("learningId")),
				contextManager.getCurrentTime(), contextManager.getSystemSettings().getSchedulingSettings().isConflictCheckEnabled(), promptUser,
				contextManager, context.assignment(), promptUser);
		for (CourseTerm term : taskList.filterTasks(new CatalogLoader(con))) {
			OptionWriter.append(context.getPageBuffer(), term.getId(), term.getName());
		}
	}
}
