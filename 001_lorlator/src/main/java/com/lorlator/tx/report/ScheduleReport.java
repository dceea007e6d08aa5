package com.lorlator.tx.report;

import com.google.common.html.HtmlEscapers;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.core.RequestContext;
import com.lorlator.newreports.Scheduler;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.sql.Connection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The report-schedule screen. With {@code delete}, it deletes the schedules of the {@code key}s; with a {@code key},
 * it stores that schedule's delivery; otherwise it takes the report being edited from the request (its
 * {@code update} or {@code save}) and schedules it, or the report {@code reportName}, under a new key. The delivery:
 * {@code recipient} (one per user), {@code attach}, {@code schedule}, {@code fileName}, {@code encrypt},
 * {@code subFolder}, {@code template}. Writes the number of schedules changed, or the new key.
 */
@RequiredPermission(Permission.REPORT_MANAGER)
public class ScheduleReport implements Transaction {

	@Override
	public void execute(TransactionContext context) {
		Connection connection = context.getConnection();
		String[] keys = context.getParameterValues("key");
		Set<String> recipients = new HashSet<>(Arrays.asList(context.getParameterValues("recipient")));
		boolean attach = context.getYnParameter("attach", false);
		String schedule = context.getStringParameter("schedule");
		String fileName = context.getStringParameter("fileName");
		boolean encrypt = context.getYnParameter("encrypt", false);
		String subFolder = context.getStringParameter("subFolder");
		String template = context.getStringParameter("template");
		StringBuilder page = context.getPageBuffer();
		if (context.getStringParameter("delete") != null) {
			page.append(Scheduler.deleteSchedules(connection, keys));
		} else if (keys.length > 0) {
			page.append(Scheduler.save(connection, keys[0], recipients, attach, schedule, fileName, encrypt, subFolder, template));
		} else {
			Scheduler.updateFromRequest(context);
			String key = new Scheduler(context.getUserSession(), context.getStringParameter("reportName"), recipients, attach,
					schedule, fileName, encrypt, subFolder, template)
					.createReport(new RequestContext(connection, context.getContextManager(), context.getUserSession(), true));
			page.append(HtmlEscapers.htmlEscaper().escape(key));
		}
	}
}
