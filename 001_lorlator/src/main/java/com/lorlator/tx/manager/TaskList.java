/*
 * Writes every task from the task store as a row of a five-column HTML table in the page buffer.
 * The person's name goes through the user's name format.
 */
package com.lorlator.tx.manager;

import com.google.common.base.Strings;
import com.google.common.escape.Escaper;
import com.google.common.html.HtmlEscapers;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.R.TaskDao;
import com.lorlator.appl.R.TaskRecord;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

/**
 * The list of tasks: each one's tracking number, the name and alternative id of the person it concerns, when it was
 * added and its status.
 */
@RequiredPermission(Permission.MY_TASKS)
public class TaskList implements Transaction {

	@Override
	public void execute(final TransactionContext context) {
		final Escaper html = HtmlEscapers.htmlEscaper();
		final NameFormat names = context.nameFormat();
		final StringBuilder page = context.getPageBuffer().append("<table class=\"tasks\">");
		for (final TaskRecord task : TaskDao.findAll(context.getConnection())) {
			// The text columns go through nullToEmpty before escaping because the escaper needs a
			// non-null string. The added date and status are appended as they are, so a null value
			// shows as "null".
			page.append("<tr><td>").append(html.escape(Strings.nullToEmpty(task.getTrackingNumber()))).append("</td><td>")
					.append(html.escape(Strings.nullToEmpty(names.formatName(task.getName())))).append("</td><td>")
					.append(html.escape(Strings.nullToEmpty(task.getAlternativeId()))).append("</td><td>").append(task.getAddedOn())
					.append("</td><td>").append(task.getStatus()).append("</td></tr>");
		}
		page.append("</table>");
	}
}
