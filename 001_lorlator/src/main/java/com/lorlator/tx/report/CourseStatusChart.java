package com.lorlator.tx.report;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.courselist.StatusChartCounts;
import com.lorlator.chart.status.CourseStatus;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.util.Map;

/**
 * The course status chart's figures for a year ({@code year}) of a client's records ({@code clientId}): the
 * records in each status, each placed by its status date in its session's time zone, and their total.
 */
@RequiredPermission(Permission.OVERALL_STATUS)
public class CourseStatusChart implements Transaction {

	@Override
	public void execute(final TransactionContext context) {
		final Map<CourseStatus, Integer> counts = StatusChartCounts.countForYear(context.getConnection(), context.calendarFactory(),
				context.timeZone(), context.getIntParameter("year"), context.getStringParameter("clientId"));
		final StringBuilder page = context.getPageBuffer().append("<table class=\"statusChart\">");
		for (final Map.Entry<CourseStatus, Integer> count : counts.entrySet()) {
			page.append("<tr><td>").append(count.getKey().name()).append("</td><td>").append(count.getValue()).append("</td></tr>");
		}
		page.append("<tr><td></td><td>").append(StatusChartCounts.sumCounts(counts)).append("</td></tr></table>");
	}
}
