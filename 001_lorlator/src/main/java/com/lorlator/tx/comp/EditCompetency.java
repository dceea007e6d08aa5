package com.lorlator.tx.comp;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.cache.ApplicationCache;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.competency.CompetencyDao2;
import com.lorlator.log.Logger;
import com.lorlator.log.LoggerFactory;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

/**
 * Renames the competency {@code competency} to {@code newName}; without a new name, approves the competencies of the
 * {@code competency} names and writes the number of rows approved. Each change goes to the audit log.
 */
@RequiredPermission(Permission.COMPETENCY_MANAGER)
public class EditCompetency implements Transaction {

	@Override
	public void execute(TransactionContext context) {
		ContextManager contextManager = context.getContextManager();
		Logger auditLogger = LoggerFactory.getLogger(contextManager, context.assignmentId().orNull());
		String newName = context.getStringParameter("newName");
		if (newName != null) {
			CompetencyDao2.renameCompetency(context.getConnection(), context.getStringParameter("competency"), newName, auditLogger);
			return;
		}
		context.getPageBuffer().append(CompetencyDao2.approveCompetencies(context.getConnection(), auditLogger,
				new ApplicationCache(), contextManager.getArticleSettings(), context.getParameterValues("competency")));
	}
}
