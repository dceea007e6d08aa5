package com.lorlator.tx.report;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import org.apache.ecs.html.A;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.UL;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.core.ContextManager;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContextImpl;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.ReportRegistry;
import com.lorlator.newreports.formatters.StandardHtmlOutputFormatter;
import com.lorlator.render.HtmlFactory;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

/**
 * The report screen: without a report id it lists the reports of the {@link ReportRegistry}, each linked to
 * its run; with one (parameter {@code REPORT_ID}) it runs that report's generator into an HTML page, and answers
 * "not found" for an unknown report or one that does not apply to the site.
 */
@RequiredPermission(Permission.REPORT_MANAGER)
public class RunReport implements Transaction {

	@Override
	public void execute(TransactionContext context) throws Exception {
		String reportId = context.getStringParameter(ReportOptionsKey.REPORT_ID.toString());
		PrintWriter writer = context.getResponse().getWriter();
		if (reportId == null || reportId.trim().isEmpty()) {
			UL list = new UL();
			for (String id : ReportRegistry.getReportIds()) {
				list.addElement(new LI().addElement(new A(context.getTransactionUrl(getClass().getSimpleName()) + "?"
						+ ReportOptionsKey.REPORT_ID + "=" + id, id)));
			}
			writer.print(list);
			return;
		}
		if (!ReportRegistry.getReportIds().contains(reportId)) {
			context.getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		ContextManager contextManager = context.getContextManager();
		OutputFormatter formatter = new StandardHtmlOutputFormatter(writer, context.assignment().orNull(), "",
				new HtmlFactory(contextManager, context.getLayout(), context.getBundle(), context.getDocumentRoot(), true), false);
		ReportGenerator generator = ReportRegistry.createGenerator(reportId, contextManager, formatter);
		if (generator == null) {
			context.getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		generator.generate(new ReportContextImpl(context, reportId));
	}
}
