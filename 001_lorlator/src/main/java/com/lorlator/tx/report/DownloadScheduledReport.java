/*
 * Loads the schedule by its key and has it generate its report straight into the servlet
 * response's output stream. It uses an HTML factory built from the request's layout, bundle and
 * document root, and whatever the generator returns becomes the view.
 */
package com.lorlator.tx.report;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.core.ContextManager;
import com.lorlator.newreports.Scheduler;
import com.lorlator.render.HtmlFactory;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import javax.servlet.http.HttpServletResponse;

/**
 * Downloads the report of the schedule {@code key}, generated now for the signed-in user in the schedule's format.
 */
@RequiredPermission(Permission.REPORT_MANAGER)
public class DownloadScheduledReport implements Transaction {

	@Override
	public void execute(TransactionContext context) throws Exception {
		ContextManager contextManager = context.getContextManager();
		// The response is fetched once, so that the same object and its stream both reach the
		// generator.
		HttpServletResponse response = context.getResponse();
		context.setView(Scheduler.load(context.getConnection(), context.getStringParameter("key")).generateForDownload(contextManager,
				context.getConnection(), context.assignment().orNull(),
				new HtmlFactory(contextManager, context.getLayout(), context.getBundle(), context.getDocumentRoot(), true), response,
				response.getOutputStream()));
	}
}
