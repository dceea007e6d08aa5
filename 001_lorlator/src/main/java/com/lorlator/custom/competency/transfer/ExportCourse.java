package com.lorlator.custom.competency.transfer;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.archive.Request2;
import com.lorlator.core.ContextManager;
import com.lorlator.export.ExportManager;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.nio.charset.StandardCharsets;

/**
 * Exports the competencies of a course (parameters {@code courseId} and {@code courseName}; {@code publish=Y}
 * publishes the export): the export job is registered with and run through the export manager.
 */
@RequiredPermission(Permission.COMPETENCY_MANAGER)
public final class ExportCourse implements Transaction {

	@Override
	public void execute(TransactionContext context) throws Exception {
		ContextManager contextManager = context.getContextManager();
		String courseId = context.getStringParameter("courseId");
		ExportManager manager = new ExportManager(contextManager, contextManager.getSiteId());
		manager.register("ExportJob", new ExportJob(manager, courseId, context.getStringParameter("courseName"), contextManager.getClientSettings(),
				context.getYnParameter("publish")));
		manager.run("ExportJob", new Request2(courseId, StandardCharsets.UTF_8, null));
	}
}
